// Stand-in for ExoPlayer 2.9's SimpleCache: a cache in a folder, with an evictor.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class SimpleCache implements Cache {
    /**
     * Does nothing with the folder or the evictor, unlike ExoPlayer's, which keeps its index
     * there.
     */
    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor) {
    }
}
