/*
 * Receives bandwidth samples from the meter and does nothing with them.
 */
package app.media;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class BandwidthLogger implements BandwidthMeter.EventListener {
    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
    }
}
