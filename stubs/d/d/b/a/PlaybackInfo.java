// Stand-in for ExoPlayer 2.9's PlaybackInfo: the timeline and playback state the player reports (fields b and g as its callers read them).
package d.d.b.a;

public final class PlaybackInfo {
    /** timeline */
    public final M b;
    /** playbackState */
    public final int g;

    public PlaybackInfo(M timeline, int playbackState) {
        this.b = timeline;
        this.g = playbackState;
    }
}
