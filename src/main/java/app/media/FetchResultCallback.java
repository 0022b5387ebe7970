package app.media;

import c.i_2;
import c.s;

import util.PathUtils;

/**
 * Returns s.a(null) only when items were found. A null or empty result returns null.
 */
public final class FetchResultCallback implements i_2 {
    @Override
    public Object a(s task) {
        MediaItem media = (MediaItem) task.b();
        s converted = null;
        if (media != null && !media.items.isEmpty()) {
            PathUtils.log("FETCHED + ").append(media.items.size()).toString();
            converted = s.a((Object) null);
        }
        return converted;
    }
}
