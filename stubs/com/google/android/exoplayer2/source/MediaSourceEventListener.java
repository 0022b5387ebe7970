// Stand-in for ExoPlayer 2.9's MediaSourceEventListener: a listener to a media source's events.
package com.google.android.exoplayer2.source;

/**
 * Empty here, while ExoPlayer's declares load and period callbacks.
 */
public interface MediaSourceEventListener {
}
