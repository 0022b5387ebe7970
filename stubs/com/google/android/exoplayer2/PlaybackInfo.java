// Stand-in for ExoPlayer 2.9's PlaybackInfo: the timeline and playback state the player reports.
package com.google.android.exoplayer2;

/**
 * Holds only the timeline and state here; ExoPlayer's also tracks positions, loading and tracks.
 */
public final class PlaybackInfo {
    public final Timeline timeline;
    public final int playbackState;

    public PlaybackInfo(Timeline timeline, int playbackState) {
        this.timeline = timeline;
        this.playbackState = playbackState;
    }
}
