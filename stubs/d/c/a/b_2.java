// Stand-in for PRDownloader's DefaultExecutorSupplier (obfuscated d.c.a.b): not served by any registry.
// b = forDownloadTasks (background threads), c = forMainThreadTasks (a Handler on the main Looper).
package d.c.a;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class b_2 {

    public final ExecutorService b;
    public final Executor c;

    b_2() {
        AtomicInteger count = new AtomicInteger();
        b = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()), r -> {
            Thread thread = new Thread(r, "PRDownloader-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        Handler mainHandler = new Handler(Looper.getMainLooper());
        c = mainHandler::post;
    }
}
