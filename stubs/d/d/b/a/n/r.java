// Stand-in for the desugared companion of ExoPlayer 2.9's VideoListener default methods (obfuscated d.d.b.a.n.r): each does nothing, as those defaults do.
package d.d.b.a.n;

public final class r {
    private r() {
    }

    public static void a(VideoListener listener, int width, int height) {
    }

    public static void a(VideoListener listener) {
    }
}
