// Stand-in for PRDownloader's DefaultExecutorSupplier (com.downloader.core.DefaultExecutorSupplier): not served by
// any registry. forDownloadTasks() runs downloads on background threads, forMainThreadTasks() posts to a Handler on
// the main Looper.
package com.downloader.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultExecutorSupplier {

    private final ExecutorService networkExecutor;
    private final Executor mainThreadExecutor;

    DefaultExecutorSupplier() {
        AtomicInteger count = new AtomicInteger();
        // The pool here has max(2, cores) threads; the library's download pool uses 2 × cores + 1.
        networkExecutor = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()), r -> {
            Thread thread = new Thread(r, "PRDownloader-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainThreadExecutor = mainHandler::post;
    }

    public ExecutorService forDownloadTasks() {
        return networkExecutor;
    }

    public Executor forMainThreadTasks() {
        return mainThreadExecutor;
    }
}
