// Stand-in for PRDownloader's DownloadRequest (com.downloader.request.DownloadRequest, obfuscated d.c.f.f): not
// served by any registry. Fields the callers use: b url, c dirPath, d_3 fileName, e sequence number, f the running
// Future, l OnProgressListener, m OnDownloadListener, q downloadId, s Status. The directory is a path, a file:
// URI of a folder (as the app stores its download location) or a content:// tree URI. The listeners are read when a
// progress, completion or error is delivered on the main thread, so a listener set right after the request was
// queued (from the main thread) still hears everything.
package d.c.f;

import d.c.a_2;
import d.c.c_2;
import d.c.e_2;
import d.c.i_2;
import d.c.j_2;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public class f_2 {

    public final String b;
    public final String c;
    public final String d_3;
    public int e;
    public Future f;
    public volatile e_2 l;
    public volatile c_2 m;
    public int q;
    public volatile j_2 s = j_2.UNKNOWN;

    public f_2(g_2 builder) {
        b = builder.a;
        c = builder.b;
        d_3 = builder.c;
    }

    public boolean isTreeUri() {
        return c != null && c.startsWith("content:");
    }

    /** The directory as a plain path: a file: URI gives its path. */
    public String dir() {
        return c != null && c.startsWith("file:") ? android.net.Uri.parse(c).getPath() : c;
    }

    /** The partial file's name (or path, for a plain directory) while the download runs. */
    public String tempName() {
        return d.c.g.b_2.b(d_3);
    }

    public File tempFile() {
        return new File(dir(), tempName());
    }

    public void deleteTemp() {
        if (isTreeUri()) {
            if (d.c.e.a.c_2.a != null)
                d.c.e.a.c_2.a.c(c, tempName());
        } else {
            tempFile().delete();
        }
    }

    static Executor mainThread() {
        return d.c.a.a_2.a().b.c;
    }

    public void deliverProgress(long currentBytes, long totalBytes) {
        if (s == j_2.CANCELLED)
            return;
        mainThread().execute(() -> {
            e_2 listener = l;
            if (s != j_2.CANCELLED && listener != null)
                listener.onProgress(new i_2(currentBytes, totalBytes));
        });
    }

    public void deliverSuccess() {
        if (s == j_2.CANCELLED)
            return;
        s = j_2.COMPLETED;
        mainThread().execute(() -> {
            c_2 listener = m;
            if (listener != null)
                listener.onDownloadComplete();
            d.c.e.b_2.a().b(this);
        });
    }

    public void deliverError(a_2 error) {
        if (s == j_2.CANCELLED)
            return;
        s = j_2.FAILED;
        mainThread().execute(() -> {
            c_2 listener = m;
            if (listener != null)
                listener.onError(error);
            d.c.e.b_2.a().b(this);
        });
    }

    /** Stops the download, deletes the partial file and leaves the queue; the listeners hear nothing more. */
    public void cancel() {
        s = j_2.CANCELLED;
        if (f != null)
            f.cancel(true);
        deleteTemp();
        d.c.e.b_2.a().b(this);
    }
}
