// Stand-in for ExoPlayer 2.9's DefaultLoadControl (obfuscated d.d.b.a.g): built with the allocator and buffer settings.
package d.d.b.a;

public class g_2 {
    public g_2(d.d.b.a.l.m allocator, int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
               int bufferForPlaybackAfterRebufferMs, int targetBufferBytes, boolean prioritizeTimeOverSizeThresholds,
               Object priorityTaskManager, int backBufferDurationMs, boolean retainBackBufferFromKeyframe) {
    }
}
