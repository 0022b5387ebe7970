package app.media;

import bolts.Continuation;
import bolts.Task;

import util.PathUtils;

/**
 * Returns Task.forResult(null) only when items were found. A null or empty result returns null.
 */
public final class FetchResultCallback implements Continuation {
    @Override
    public Object then(Task task) {
        MediaItem media = (MediaItem) task.getResult();
        Task converted = null;
        if (media != null && !media.items.isEmpty()) {
            PathUtils.log("FETCHED + ").append(media.items.size()).toString();
            converted = Task.forResult(null);
        }
        return converted;
    }
}
