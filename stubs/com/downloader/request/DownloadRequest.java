// Stand-in for PRDownloader's DownloadRequest (com.downloader.request.DownloadRequest): not served by any
// registry. The directory (dirPath) is a path, a file: URI of a folder (as the app stores its download location) or
// a content:// tree URI. The listeners are read when a progress, completion or error is delivered on the main
// thread, so a listener set right after the request was queued (from the main thread) still hears everything.
package com.downloader.request;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.Progress;
import com.downloader.Status;
import com.downloader.core.Core;
import com.downloader.internal.DownloadRequestQueue;
import com.downloader.internal.stream.DocumentTreeStorage;
import com.downloader.utils.Utils;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public class DownloadRequest {

    public final String url;
    public final String dirPath;
    public final String fileName;
    public int sequenceNumber;
    public Future future;
    public volatile OnProgressListener onProgressListener;
    public volatile OnDownloadListener onDownloadListener;
    /**
     * Stays 0 unless set from outside; the library's start() derives it from the URL, directory
     * and file name and queues the request.
     */
    public int downloadId;
    public volatile Status status = Status.UNKNOWN;

    public DownloadRequest(DownloadRequestBuilder builder) {
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
    }

    public boolean isTreeUri() {
        return dirPath != null && dirPath.startsWith("content:");
    }

    /** The directory as a plain path: a file: URI gives its path. */
    public String dir() {
        return dirPath != null && dirPath.startsWith("file:") ? android.net.Uri.parse(dirPath).getPath() : dirPath;
    }

    /** The partial file's name (or path, for a plain directory) while the download runs. */
    public String tempName() {
        return Utils.getTempPath(fileName);
    }

    public File tempFile() {
        return new File(dir(), tempName());
    }

    public void deleteTemp() {
        if (isTreeUri()) {
            if (DocumentTreeStorage.instance != null)
                DocumentTreeStorage.instance.delete(dirPath, tempName());
        } else {
            tempFile().delete();
        }
    }

    static Executor mainThread() {
        return Core.getInstance().getExecutorSupplier().forMainThreadTasks();
    }

    public void deliverProgress(long currentBytes, long totalBytes) {
        if (status == Status.CANCELLED)
            return;
        mainThread().execute(() -> {
            OnProgressListener listener = onProgressListener;
            if (status != Status.CANCELLED && listener != null)
                listener.onProgress(new Progress(currentBytes, totalBytes));
        });
    }

    public void deliverSuccess() {
        if (status == Status.CANCELLED)
            return;
        status = Status.COMPLETED;
        mainThread().execute(() -> {
            OnDownloadListener listener = onDownloadListener;
            if (listener != null)
                listener.onDownloadComplete();
            DownloadRequestQueue.getInstance().finish(this);
        });
    }

    public void deliverError(Error error) {
        if (status == Status.CANCELLED)
            return;
        status = Status.FAILED;
        mainThread().execute(() -> {
            OnDownloadListener listener = onDownloadListener;
            if (listener != null)
                listener.onError(error);
            DownloadRequestQueue.getInstance().finish(this);
        });
    }

    /** Stops the download, deletes the partial file and leaves the queue; the listeners hear nothing more. */
    public void cancel() {
        // The library's cancel also tells the request's OnCancelListener on the main thread;
        // nothing reports the cancel here.
        status = Status.CANCELLED;
        if (future != null)
            future.cancel(true);
        deleteTemp();
        DownloadRequestQueue.getInstance().finish(this);
    }
}
