// Stand-in for ExoPlayer 2.9's TrackSelectionArray: the type of onTracksChanged's second argument.
package com.google.android.exoplayer2.trackselection;

/**
 * Empty, while ExoPlayer's holds per-renderer selections.
 */
public final class TrackSelectionArray {
}
