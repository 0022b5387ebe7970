/*
 * Bolts continuation that, when the preceding task finishes, passes the captured file, bitmap and
 * that task to DownloadFiles.onScreenshotSaved and returns null.
 */
package app.media;

import android.graphics.Bitmap;

import bolts.Task;

import java.io.File;

public final class BitmapSaveTask implements bolts.Continuation {
    private final File file;
    private final Bitmap bitmap;

    public BitmapSaveTask(File file, Bitmap bitmap) {
        super();
        this.file = file;
        this.bitmap = bitmap;
    }

    @Override
    public final Object then(Task task) {
        DownloadFiles.onScreenshotSaved(this.file, this.bitmap, task);
        return null;
    }
}
