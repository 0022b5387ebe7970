package app.media;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

/**
 * Continuation that hands the finished task to VideoFetcher.finishWith along with the stored
 * registry task.
 */
public final class PageFetchCallback implements Continuation {
    private final CancellationTokenSource task;

    public PageFetchCallback(CancellationTokenSource task) {
        this.task = task;
    }

    @Override
    public final Object then(Task taskRunner) {
        return VideoFetcher.finishWith(this.task, taskRunner);
    }
}
