/*
 * A single shared Bolts continuation that passes each completed task to
 * SelfApplication.broadcastFailedEntries and returns null.
 */
package app.media;

import bolts.Continuation;
import bolts.Task;

import com.video.downloader.SelfApplication;

public final class ErrorLogger implements Continuation {
    public static final ErrorLogger instance = new ErrorLogger();

    private ErrorLogger() {
    }

    @Override
    public final Object then(Task task) {
        SelfApplication.broadcastFailedEntries(task);
        return null;
    }
}
