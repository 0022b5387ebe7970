// Stand-in for ExoPlayer 2.9's AnalyticsCollector: listens to the player, its media source and bandwidth meter,
// tracks seeking and the period being read, and holds its analytics listeners.
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

import java.util.concurrent.CopyOnWriteArraySet;

public class AnalyticsCollector implements Player.EventListener, BandwidthMeter.EventListener,
        MediaSourceEventListener {
    /** Makes the collector for a player. */
    public static class Factory {
        public AnalyticsCollector createAnalyticsCollector(Player player) {
            return new AnalyticsCollector(player);
        }
    }

    /** The window of the period being played or read. */
    public static final class MediaPeriodInfo {
        public final int windowIndex;

        public MediaPeriodInfo(int windowIndex) {
            this.windowIndex = windowIndex;
        }
    }

    public static final class MediaPeriodQueueTracker {
        public MediaPeriodInfo readingMediaPeriod;
        public boolean isSeeking;
    }

    public final CopyOnWriteArraySet<AnalyticsListener> listeners = new CopyOnWriteArraySet<>();
    public final MediaPeriodQueueTracker mediaPeriodQueueTracker = new MediaPeriodQueueTracker();

    /**
     * The player is dropped here, while ExoPlayer's collector keeps it to read the timeline and
     * positions.
     */
    public AnalyticsCollector(Player player) {
    }

    /**
     * Ignores mediaPeriodInfo and returns an empty EventTime, while ExoPlayer's fills in the time,
     * timeline, window and positions.
     */
    public AnalyticsListener.EventTime generateEventTime(MediaPeriodInfo mediaPeriodInfo) {
        return new AnalyticsListener.EventTime();
    }

    public AnalyticsListener.EventTime generatePlayingMediaPeriodEventTime() {
        return generateEventTime(mediaPeriodQueueTracker.readingMediaPeriod);
    }

    public void resetForNewMediaSource() {
        mediaPeriodQueueTracker.readingMediaPeriod = null;
        mediaPeriodQueueTracker.isSeeking = false;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        mediaPeriodQueueTracker.readingMediaPeriod = timeline.isEmpty() ? null : new MediaPeriodInfo(0);
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
    }
}
