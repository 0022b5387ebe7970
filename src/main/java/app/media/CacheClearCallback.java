/*
 * Bolts continuation that ignores its task and removes every key of the stale header snapshot from
 * the header cache, then empties the snapshot.
 */
package app.media;

import bolts.Continuation;
import bolts.Task;

public final class CacheClearCallback implements Continuation {
    @Override
    public Object then(Task task) {
        for (String key : UrlCache.staleHeaderCache.keySet()) {
            UrlCache.headerCache.remove(key);
        }
        UrlCache.staleHeaderCache.clear();
        return null;
    }
}
