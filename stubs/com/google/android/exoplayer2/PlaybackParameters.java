// Stand-in for ExoPlayer 2.9's PlaybackParameters: playback speed and pitch.
package com.google.android.exoplayer2;

/**
 * Empty here, while ExoPlayer's holds speed and pitch.
 */
public final class PlaybackParameters {
}
