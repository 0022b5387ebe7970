// Stand-in for ExoPlayer 2.9's LeastRecentlyUsedCacheEvictor (obfuscated d.d.b.a.l.a.q): holds the cache's size limit.
package d.d.b.a.l.a;

public final class q {
    public final long maxBytes;

    public q(long maxBytes) {
        this.maxBytes = maxBytes;
    }
}
