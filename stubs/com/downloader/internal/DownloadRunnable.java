// Stand-in for PRDownloader's DownloadRunnable and DownloadTask (com.downloader.internal): not served by any
// registry. On a download thread: an HTTP GET of the request's URL (DefaultHttpClient) into dir/file + ".temp",
// progress (current and total bytes) as it goes, then the temp file becomes dir/file and the request completes;
// any HTTP or I/O failure fails it. A cancelled request stops between reads and its temp file is deleted.
package com.downloader.internal;

import com.downloader.Error;
import com.downloader.Status;
import com.downloader.internal.stream.DocumentTreeStorage;
import com.downloader.request.DownloadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class DownloadRunnable implements Runnable {

    public final DownloadRequest request;

    public DownloadRunnable(DownloadRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        DownloadRequest r = request;
        if (r.status == Status.CANCELLED)
            return;
        r.status = Status.RUNNING;
        HttpURLConnection connection = null;
        try {
            connection = ComponentHolder.getInstance().httpClient.connect(r);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                r.deliverError(new Error());
                return;
            }
            long total = connection.getContentLengthLong();
            long current = 0;
            long lastSent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = openTemp(r)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (r.status == Status.CANCELLED)
                        break;
                    out.write(buffer, 0, count);
                    current += count;
                    // A progress for each new percent, or each 64 KB when the length is unknown.
                    if (total > 0 ? current * 100 / total != lastSent : current - lastSent >= 65536) {
                        lastSent = total > 0 ? current * 100 / total : current;
                        r.deliverProgress(current, total);
                    }
                }
            }
            if (r.status == Status.CANCELLED) {
                r.deleteTemp();
                return;
            }
            if (total > 0 && current != total)
                throw new IOException("got " + current + " of " + total + " bytes");
            if (lastSent != (total > 0 ? 100 : current))
                r.deliverProgress(current, total);
            commit(r);
            r.deliverSuccess();
        } catch (IOException | RuntimeException e) {
            if (r.status == Status.CANCELLED) {
                r.deleteTemp();
            } else {
                r.deleteTemp();
                r.deliverError(new Error());
            }
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    static OutputStream openTemp(DownloadRequest r) throws IOException {
        if (r.isTreeUri())
            return storage(r).openOutputStream(r.dirPath, r.tempName());
        File dir = new File(r.dir());
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new IOException("cannot create " + dir);
        // FileOutputStream truncates, so every run starts the temp file over; the library's task
        // seeks in the temp file to the bytes already downloaded so it can resume.
        return new FileOutputStream(r.tempFile());
    }

    static void commit(DownloadRequest r) throws IOException {
        if (r.isTreeUri()) {
            storage(r).replace(r.dirPath, r.tempName(), r.fileName);
            return;
        }
        File target = new File(r.dir(), r.fileName);
        if (target.exists() && !target.delete())
            throw new IOException("cannot replace " + target);
        if (!r.tempFile().renameTo(target))
            throw new IOException("cannot rename to " + target);
    }

    static DocumentTreeStorage storage(DownloadRequest r) throws IOException {
        if (DocumentTreeStorage.instance == null)
            throw new IOException("no context for " + r.dirPath);
        return DocumentTreeStorage.instance;
    }
}
