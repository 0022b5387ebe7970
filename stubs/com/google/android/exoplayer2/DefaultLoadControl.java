// Stand-in for ExoPlayer 2.9's DefaultLoadControl: built with the allocator and buffer settings.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.DefaultAllocator;

public class DefaultLoadControl {
    /**
     * Ignores every argument; ExoPlayer's DefaultLoadControl keeps them to decide when to load and
     * when playback may start.
     */
    public DefaultLoadControl(DefaultAllocator allocator, int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                              int bufferForPlaybackAfterRebufferMs, int targetBufferBytes,
                              boolean prioritizeTimeOverSizeThresholds, Object priorityTaskManager,
                              int backBufferDurationMs, boolean retainBackBufferFromKeyframe) {
    }
}
