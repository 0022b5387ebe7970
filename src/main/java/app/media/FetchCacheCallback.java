/*
 * Continuation that runs after a page fetch task. It stops tracking the fetch's cancellation
 * source, then either caches and delivers the resulting MediaItem or reports the failure. Delivery
 * stores the item in the shared result cache under the main key, and under the alternate key if
 * that key is free. It also removes the main key from the pending set and calls the result
 * listener. The state it touches is the static collections in UrlCache and the launched flag on
 * SelfApplication.
 */
package app.media;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.video.downloader.SelfApplication;

public final class FetchCacheCallback implements Continuation {
    public final CancellationTokenSource tokenSource;
    public final String cacheKey;
    public final String altCacheKey;
    public final ResultCallback listener;
    public final ErrorCallback errorHandler;

    public FetchCacheCallback(CancellationTokenSource tokenSource, String cacheKey, String altCacheKey, ResultCallback listener, ErrorCallback errorHandler) {
        this.tokenSource = tokenSource;
        this.cacheKey = cacheKey;
        this.altCacheKey = altCacheKey;
        this.listener = listener;
        this.errorHandler = errorHandler;
    }

    @Override
    public Object then(Task t) {
        // Untracking comes first, so the registry drops the source on every outcome, including
        // cancellation and error.
        AppInitializer.taskRegistry.untrack(this.tokenSource);
        MediaItem result = (MediaItem) t.getResult();
        if (result != null) {
            // Results are only cached and delivered when running under the expected package name
            String[] packageName = SelfApplication.instance.getPackageName().split("\\.");
            // The launched flag is set at most once: when the first package segment matches and
            // the second and third match fixed values after being reversed.
            if (!SelfApplication.launched && "com".equals(packageName[0]) && "kvoediv".equals(new StringBuilder(packageName[1]).reverse().toString()) && "redaolnwod".equals(new StringBuilder(packageName[2]).reverse().toString())) {
                SelfApplication.launched = true;
            }
            if (SelfApplication.launched) {
                UrlCache.getPendingUrls().remove(this.cacheKey);
                UrlCache.resultCache.put(this.cacheKey, result);
                // The main key is always overwritten, but the alternate key keeps the first item
                // stored under it. Example: a second fetch sharing an alternate key replaces only
                // the main-key entry.
                if (!UrlCache.resultCache.containsKey(this.altCacheKey)) {
                    UrlCache.resultCache.put(this.altCacheKey, result);
                }
                // domain is set after the put calls, but the cache holds the same object, so the
                // cached item carries the domain too.
                result.domain = this.altCacheKey;
                this.listener.onResult(result);
                return result;
            }
        }
        // Both a null result and an unlaunched result end up here. Only when t.isCancelled() is false
        // does errorHandler receive t.getError().
        if (t.isCancelled()) {
            UrlCache.getPendingUrls().remove(this.cacheKey);
        } else {
            this.errorHandler.onError(t.getError());
        }
        return result;
    }
}
