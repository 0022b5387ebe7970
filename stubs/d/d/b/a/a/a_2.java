// Stand-in for ExoPlayer 2.9's AnalyticsCollector (obfuscated d.d.b.a.a.a): listens to the player, its media source and bandwidth meter, tracks seeking and the period being read, and holds its analytics listeners (a).
package d.d.b.a.a;

import d.d.b.a.C;
import d.d.b.a.M;
import d.d.b.a.h.MediaSourceEventListener;

import java.util.concurrent.CopyOnWriteArraySet;

public class a_2 implements C.EventListener, d.d.b.a.l.d_2.EventListener, MediaSourceEventListener {
    /** Factory: makes the collector for a player. */
    public static class Factory {
        /** createAnalyticsCollector */
        public a_2 a(C player) {
            return new a_2(player);
        }
    }

    /** The window of the period being played or read. */
    public static final class MediaPeriodInfo {
        public final int windowIndex;

        public MediaPeriodInfo(int windowIndex) {
            this.windowIndex = windowIndex;
        }
    }

    /** MediaPeriodQueueTracker */
    public static final class MediaPeriodQueueTracker {
        /** readingMediaPeriod */
        public MediaPeriodInfo e;
        /** isSeeking */
        public boolean g;
    }

    /** listeners */
    public final CopyOnWriteArraySet<b_2> a = new CopyOnWriteArraySet<>();
    /** mediaPeriodQueueTracker */
    public final MediaPeriodQueueTracker d_3 = new MediaPeriodQueueTracker();
    public a_2(C player) {
    }

    /** generateEventTime */
    public b_2.EventTime a(MediaPeriodInfo mediaPeriodInfo) {
        return new b_2.EventTime();
    }

    /** generatePlayingMediaPeriodEventTime */
    public b_2.EventTime c() {
        return a(d_3.e);
    }

    public void resetForNewMediaSource() {
        d_3.e = null;
        d_3.g = false;
    }

    @Override
    public void a(M timeline, Object manifest, int reason) {
        d_3.e = timeline.c() ? null : new MediaPeriodInfo(0);
    }

    /** onBandwidthSample */
    @Override
    public void a(int elapsedMs, long bytes, long bitrateEstimate) {
    }
}
