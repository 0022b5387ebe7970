// Stand-in for PRDownloader's DownloadRunnable and DownloadTask (obfuscated d.c.e.c): not served by any registry.
// On a download thread: an HTTP GET of the request's URL (d.c.d.a_2) into dir/file + ".temp", progress (current
// and total bytes) as it goes, then the temp file becomes dir/file and the request completes; any HTTP or I/O
// failure fails it. A cancelled request stops between reads and its temp file is deleted.
package d.c.e;

import d.c.a_2;
import d.c.f.f_2;
import d.c.j_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class c_2 implements Runnable {

    public final f_2 request;

    public c_2(f_2 request) {
        this.request = request;
    }

    @Override
    public void run() {
        f_2 r = request;
        if (r.s == j_2.CANCELLED)
            return;
        r.s = j_2.RUNNING;
        HttpURLConnection connection = null;
        try {
            connection = d.c.e.a_2.a.e.a(r);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                r.deliverError(new a_2());
                return;
            }
            long total = connection.getContentLengthLong();
            long current = 0;
            long lastSent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = openTemp(r)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (r.s == j_2.CANCELLED)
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
            if (r.s == j_2.CANCELLED) {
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
            if (r.s == j_2.CANCELLED) {
                r.deleteTemp();
            } else {
                r.deleteTemp();
                r.deliverError(new a_2());
            }
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    static OutputStream openTemp(f_2 r) throws IOException {
        if (r.isTreeUri())
            return storage(r).a(r.c, r.tempName());
        File dir = new File(r.dir());
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new IOException("cannot create " + dir);
        return new FileOutputStream(r.tempFile());
    }

    static void commit(f_2 r) throws IOException {
        if (r.isTreeUri()) {
            storage(r).b(r.c, r.tempName(), r.d_3);
            return;
        }
        File target = new File(r.dir(), r.d_3);
        if (target.exists() && !target.delete())
            throw new IOException("cannot replace " + target);
        if (!r.tempFile().renameTo(target))
            throw new IOException("cannot rename to " + target);
    }

    static d.c.e.a.c_2 storage(f_2 r) throws IOException {
        if (d.c.e.a.c_2.a == null)
            throw new IOException("no context for " + r.c);
        return d.c.e.a.c_2.a;
    }
}
