// Stand-in for ExoPlayer 2.9's TrackGroupArray: the type of onTracksChanged's first argument; the stand-in player
// exposes no tracks.
package com.google.android.exoplayer2.source;

/**
 * Empty, while ExoPlayer's holds the track groups.
 */
public final class TrackGroupArray {
}
