package app.media;

/**
 * The name most callers use for {@link Analytics}; it adds nothing of its own.
 */
public class AnalyticsHelper extends Analytics {
}
