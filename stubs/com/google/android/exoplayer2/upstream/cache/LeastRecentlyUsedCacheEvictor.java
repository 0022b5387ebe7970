// Stand-in for ExoPlayer 2.9's LeastRecentlyUsedCacheEvictor: built with the cache's size limit.
package com.google.android.exoplayer2.upstream.cache;

public final class LeastRecentlyUsedCacheEvictor {
    /**
     * Keeps no limit, unlike ExoPlayer, which evicts the least recently used content beyond
     * maxBytes.
     */
    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
    }
}
