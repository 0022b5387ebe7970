// Stand-in for ExoPlayer 2.9's VideoListener: video size, surface size and first-frame callbacks, each doing nothing unless overridden.
package d.d.b.a.n;

public interface VideoListener {
    /** onVideoSizeChanged */
    default void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    /** onSurfaceSizeChanged */
    default void a(int width, int height) {
    }

    /** onRenderedFirstFrame */
    default void a() {
    }
}
