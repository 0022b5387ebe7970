// Stand-in for ExoPlayer 2.9's BandwidthMeter and its EventListener.
package com.google.android.exoplayer2.upstream;

import android.os.Handler;

public interface BandwidthMeter {
    interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);
    }

    /**
     * Lacks ExoPlayer's getBitrateEstimate and removeEventListener.
     */
    void addEventListener(Handler eventHandler, EventListener eventListener);
}
