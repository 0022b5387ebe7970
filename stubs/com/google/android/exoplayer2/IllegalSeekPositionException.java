// Stand-in for ExoPlayer 2.9's IllegalSeekPositionException: a seek outside the timeline.
package com.google.android.exoplayer2;

public final class IllegalSeekPositionException extends IllegalStateException {
    /**
     * Keeps no fields here, while ExoPlayer stores all three arguments.
     */
    public IllegalSeekPositionException(Timeline timeline, int windowIndex, long positionMs) {
        super("Illegal seek to window " + windowIndex + ", position " + positionMs);
    }
}
