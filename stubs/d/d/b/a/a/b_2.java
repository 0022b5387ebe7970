// Stand-in for ExoPlayer 2.9's AnalyticsListener (obfuscated d.d.b.a.a.b): analytics callbacks, each doing nothing unless overridden.
package d.d.b.a.a;

public interface b_2 {
    /** The moment an analytics event belongs to; it carries nothing here. */
    final class EventTime {
    }

    /** onAudioAttributesChanged */
    default void a(EventTime eventTime, d.d.b.a.b.j_2 audioAttributes) {
    }

    /** onSeekStarted */
    default void g(EventTime eventTime) {
    }
}
