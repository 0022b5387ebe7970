// Stand-in for ExoPlayer 2.9's DefaultAllocator (obfuscated d.d.b.a.l.m): built with its settings.
package d.d.b.a.l;

public final class m {
    public m(boolean trimOnReset, int individualAllocationSize) {
    }
}
