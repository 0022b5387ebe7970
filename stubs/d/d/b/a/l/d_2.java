// Stand-in for ExoPlayer 2.9's BandwidthMeter (obfuscated d.d.b.a.l.d) and its EventListener.
package d.d.b.a.l;

import android.os.Handler;

public interface d_2 {
    interface EventListener {
        /** onBandwidthSample */
        void a(int elapsedMs, long bytes, long bitrateEstimate);
    }

    void addEventListener(Handler eventHandler, EventListener eventListener);
}
