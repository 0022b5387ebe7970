package app.media;

import d.d.b.a.l.d_2;

/**
 * Bandwidth sample listener; it keeps no state.
 */
public final class BandwidthLogger implements d_2.EventListener {
    @Override
    public void a(int elapsedMs, long bytes, long bitrateEstimate) {
    }
}
