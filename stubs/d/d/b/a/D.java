// Stand-in for the desugared companion of ExoPlayer 2.9's Player.EventListener default methods (obfuscated d.d.b.a.D): each does nothing, as those defaults do.
package d.d.b.a;

public final class D {
    private D() {
    }

    public static void a(C.EventListener listener, M timeline, Object manifest, int reason) {
    }

    public static void a(C.EventListener listener, d.d.b.a.h.B trackGroups, d.d.b.a.j.j_2 trackSelections) {
    }

    public static void a(C.EventListener listener, boolean isLoading) {
    }

    public static void a(C.EventListener listener, int reason) {
    }

    public static void b(C.EventListener listener, int repeatMode) {
    }

    public static void b(C.EventListener listener, boolean shuffleModeEnabled) {
    }

    public static void a(C.EventListener listener, A playbackParameters) {
    }

    public static void a(C.EventListener listener) {
    }
}
