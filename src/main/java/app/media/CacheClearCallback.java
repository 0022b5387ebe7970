package app.media;

import c.i_2;
import c.s;

/**
 * Keys re-cached since the snapshot are removed too, because only keys are compared.
 */
public final class CacheClearCallback implements i_2 {
    @Override
    public Object a(s task) {
        for (String key : UrlCache.staleHeaderCache.keySet()) {
            UrlCache.headerCache.remove(key);
        }
        UrlCache.staleHeaderCache.clear();
        return null;
    }
}
