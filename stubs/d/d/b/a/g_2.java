// Stand-in for ExoPlayer 2.9's DefaultLoadControl (obfuscated d.d.b.a.g): holds the allocator and buffer settings it is built with.
package d.d.b.a;

public class g_2 {
    public final d.d.b.a.l.m allocator;
    public final int minBufferMs;
    public final int maxBufferMs;
    public final int bufferForPlaybackMs;
    public final int bufferForPlaybackAfterRebufferMs;
    public final int targetBufferBytes;
    public final boolean prioritizeTimeOverSizeThresholds;
    public final int backBufferDurationMs;
    public final boolean retainBackBufferFromKeyframe;

    public g_2(d.d.b.a.l.m allocator, int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
               int bufferForPlaybackAfterRebufferMs, int targetBufferBytes, boolean prioritizeTimeOverSizeThresholds,
               Object priorityTaskManager, int backBufferDurationMs, boolean retainBackBufferFromKeyframe) {
        this.allocator = allocator;
        this.minBufferMs = minBufferMs;
        this.maxBufferMs = maxBufferMs;
        this.bufferForPlaybackMs = bufferForPlaybackMs;
        this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
        this.targetBufferBytes = targetBufferBytes;
        this.prioritizeTimeOverSizeThresholds = prioritizeTimeOverSizeThresholds;
        this.backBufferDurationMs = backBufferDurationMs;
        this.retainBackBufferFromKeyframe = retainBackBufferFromKeyframe;
    }
}
