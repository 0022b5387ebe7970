// Stand-in for ExoPlayer 2.9's AnalyticsListener: analytics callbacks, each doing nothing unless overridden.
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.audio.AudioAttributes;

/**
 * Only two callbacks here; ExoPlayer's interface has many more.
 */
public interface AnalyticsListener {
    /** The moment an analytics event belongs to; it carries nothing here. */
    final class EventTime {
    }

    default void onAudioAttributesChanged(EventTime eventTime, AudioAttributes audioAttributes) {
    }

    default void onSeekStarted(EventTime eventTime) {
    }
}
