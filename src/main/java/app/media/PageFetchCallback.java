package app.media;

import c.g_2;
import c.i_2;
import c.s;

/**
 * Continuation that hands the finished task to VideoFetcher.finishWith along with the stored
 * registry task.
 */
public final class PageFetchCallback implements i_2 {
    private final g_2 task;

    public PageFetchCallback(g_2 task) {
        this.task = task;
    }

    @Override
    public final Object a(s taskRunner) {
        return VideoFetcher.finishWith(this.task, taskRunner);
    }
}
