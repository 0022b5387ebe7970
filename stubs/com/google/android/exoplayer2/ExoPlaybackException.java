// Stand-in for ExoPlayer 2.9's ExoPlaybackException: the error a player reports, here for a source it cannot open.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {
    private ExoPlaybackException(Throwable cause) {
        super(cause);
    }

    /**
     * Keeps only the cause, with none of the TYPE_SOURCE type that ExoPlayer records.
     */
    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(cause);
    }
}
