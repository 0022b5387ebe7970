// Stand-in for ExoPlayer 2.9's Cache: a media cache.
package com.google.android.exoplayer2.upstream.cache;

/**
 * Declares none of ExoPlayer's cache methods.
 */
public interface Cache {
}
