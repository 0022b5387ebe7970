// Stand-in for ExoPlayer 2.9's AnalyticsListener (obfuscated d.d.b.a.a.b): analytics callbacks, each doing nothing unless overridden.
package d.d.b.a.a;

import java.io.IOException;

public interface b_2 {
    /** The time and window an analytics event belongs to. */
    final class EventTime {
        public final long realtimeMs;
        public final int windowIndex;

        public EventTime(long realtimeMs, int windowIndex) {
            this.realtimeMs = realtimeMs;
            this.windowIndex = windowIndex;
        }
    }

    /** onAudioAttributesChanged */
    default void a(EventTime eventTime, d.d.b.a.b.j_2 audioAttributes) {
    }

    /** onSeekStarted */
    default void g(EventTime eventTime) {
    }

    default void onSeekProcessed(EventTime eventTime) {
    }

    default void onLoadError(EventTime eventTime, IOException error) {
    }
}
