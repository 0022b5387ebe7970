// Stand-in for ExoPlayer 2.9's DefaultTrackSelector: handed to the player; the stand-in player selects no tracks.
package com.google.android.exoplayer2.trackselection;

/**
 * Empty here, while ExoPlayer's selects tracks from parameters.
 */
public class DefaultTrackSelector {
}
