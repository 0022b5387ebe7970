/*
 * Final continuation of a probe chain: passes its cancellation source and the finished task to
 * VideoFetcher.finishWith, which untracks the source and broadcasts the task's VideoUrl.
 */
package app.media;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

public final class PageFetchCallback implements Continuation {
    private final CancellationTokenSource tokenSource;

    public PageFetchCallback(CancellationTokenSource tokenSource) {
        this.tokenSource = tokenSource;
    }

    @Override
    public final Object then(Task task) {
        return VideoFetcher.finishWith(this.tokenSource, task);
    }
}
