// Stand-in for ExoPlayer 2.9's AnalyticsCollector (obfuscated d.d.b.a.a.a): listens to the player, its media source and bandwidth meter, tracks seeking and the period being read, and forwards events to its analytics listeners (a).
package d.d.b.a.a;

import android.os.SystemClock;

import d.d.b.a.C;
import d.d.b.a.M;
import d.d.b.a.h.MediaSourceEventListener;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class a_2 implements C.EventListener, d.d.b.a.l.d_2.EventListener, MediaSourceEventListener {
    /** Factory: makes the collector for a player. */
    public static class Factory {
        public Factory() {
        }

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
    private final C player;

    public a_2(C player) {
        this.player = player;
    }

    /** generateEventTime */
    public b_2.EventTime a(MediaPeriodInfo mediaPeriodInfo) {
        int windowIndex = mediaPeriodInfo == null ? player.getCurrentWindowIndex() : mediaPeriodInfo.windowIndex;
        return new b_2.EventTime(SystemClock.elapsedRealtime(), windowIndex);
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

    @Override
    public void h() {
        if (d_3.g) {
            d_3.g = false;
            b_2.EventTime eventTime = c();
            for (b_2 listener : a) {
                listener.onSeekProcessed(eventTime);
            }
        }
    }

    /** onBandwidthSample */
    @Override
    public void a(int elapsedMs, long bytes, long bitrateEstimate) {
    }

    @Override
    public void onLoadError(IOException error) {
        b_2.EventTime eventTime = c();
        for (b_2 listener : a) {
            listener.onLoadError(eventTime, error);
        }
    }
}
