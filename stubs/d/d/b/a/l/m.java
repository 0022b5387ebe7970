// Stand-in for ExoPlayer 2.9's DefaultAllocator (obfuscated d.d.b.a.l.m): holds its settings.
package d.d.b.a.l;

public final class m {
    public final boolean trimOnReset;
    public final int individualAllocationSize;

    public m(boolean trimOnReset, int individualAllocationSize) {
        this.trimOnReset = trimOnReset;
        this.individualAllocationSize = individualAllocationSize;
    }
}
