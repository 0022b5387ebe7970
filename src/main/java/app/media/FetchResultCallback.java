package app.media;

import bolts.Continuation;
import bolts.Task;

/**
 * Returns Task.forResult(null) only when items were found. A null or empty result returns null.
 */
public final class FetchResultCallback implements Continuation {
    @Override
    public Object then(Task task) {
        MediaItem media = (MediaItem) task.getResult();
        Task converted = null;
        if (media != null && !media.items.isEmpty()) {
            converted = Task.forResult(null);
        }
        return converted;
    }
}
