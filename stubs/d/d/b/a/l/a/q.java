// Stand-in for ExoPlayer 2.9's LeastRecentlyUsedCacheEvictor (obfuscated d.d.b.a.l.a.q): built with the cache's size limit.
package d.d.b.a.l.a;

public final class q {
    public q(long maxBytes) {
    }
}
