// Stand-in for ExoPlayer 2.9's Player interface (obfuscated d.d.b.a.C) and its Player.EventListener.
package d.d.b.a;

public interface C {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    /** setPlayWhenReady */
    void b(boolean playWhenReady);

    int getPlaybackState();

    boolean getPlayWhenReady();

    j_2 getPlaybackError();

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    /** Player.EventListener; every callback does nothing unless overridden. */
    interface EventListener {
        /** onTimelineChanged */
        default void a(M timeline, Object manifest, int reason) {
        }

        /** onTracksChanged */
        default void a(d.d.b.a.h.B trackGroups, d.d.b.a.j.j_2 trackSelections) {
        }

        /** onLoadingChanged */
        default void a(boolean isLoading) {
        }

        /** onPlayerStateChanged */
        default void a(boolean playWhenReady, int playbackState) {
        }

        /** onRepeatModeChanged */
        default void b(int repeatMode) {
        }

        /** onShuffleModeEnabledChanged */
        default void b(boolean shuffleModeEnabled) {
        }

        /** onPlayerError */
        default void a(j_2 error) {
        }

        /** onPositionDiscontinuity */
        default void a(int reason) {
        }

        /** onPlaybackParametersChanged */
        default void a(A playbackParameters) {
        }

        /** onSeekProcessed */
        default void h() {
        }
    }
}
