// Stand-in for PRDownloader's DownloadRequestQueue (com.downloader.internal.DownloadRequestQueue, obfuscated
// d.c.e.b): not served by any registry. a() initialize/getInstance; b the requests by download id, c the sequence
// counter; a(id) getStatus (UNKNOWN once a request has finished or was never queued), a(request) cancel,
// b(request) finish (leaves the queue).
package d.c.e;

import d.c.f.f_2;
import d.c.j_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class b_2 {

    private static b_2 instance;

    public final Map<Integer, f_2> b = new ConcurrentHashMap<>();
    public final AtomicInteger c = new AtomicInteger();

    public static synchronized b_2 a() {
        if (instance == null)
            instance = new b_2();
        return instance;
    }

    /** getStatus */
    public j_2 a(int downloadId) {
        f_2 request = b.get(downloadId);
        return request != null ? request.s : j_2.UNKNOWN;
    }

    /** cancel; a null request (none under that id) cancels nothing. */
    public void a(f_2 request) {
        if (request != null)
            request.cancel();
    }

    /** finish */
    public void b(f_2 request) {
        b.remove(request.q, request);
    }
}
