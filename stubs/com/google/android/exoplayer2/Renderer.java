// Stand-in for ExoPlayer 2.9's Renderer: a target of player messages, of one track type.
package com.google.android.exoplayer2;

/**
 * Only getTrackType here; ExoPlayer's Renderer has many more methods.
 */
public interface Renderer extends PlayerMessage.Target {
    /** C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_VIDEO, ... */
    int getTrackType();
}
