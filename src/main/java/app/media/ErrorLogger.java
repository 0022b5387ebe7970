package app.media;

import c.i_2;
import c.s;

import com.video.downloader.SelfApplication;

/**
 * Stateless singleton; it passes a failed task to SelfApplication.broadcastFailedEntries and
 * returns null.
 */
public final class ErrorLogger implements i_2 {
    public static final ErrorLogger instance = new ErrorLogger();

    private ErrorLogger() {
    }

    @Override
    public final Object a(s task) {
        SelfApplication.broadcastFailedEntries(task);
        return null;
    }
}
