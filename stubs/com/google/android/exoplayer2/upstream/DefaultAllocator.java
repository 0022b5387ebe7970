// Stand-in for ExoPlayer 2.9's DefaultAllocator: built with its settings.
package com.google.android.exoplayer2.upstream;

public final class DefaultAllocator {
    /**
     * Keeps neither setting, unlike ExoPlayer, which allocates buffers of individualAllocationSize
     * bytes.
     */
    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
    }
}
