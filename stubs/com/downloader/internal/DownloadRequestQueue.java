// Stand-in for PRDownloader's DownloadRequestQueue (com.downloader.internal.DownloadRequestQueue): not served by
// any registry. currentRequestMap holds the requests by download id, sequenceGenerator counts them; getStatus(id)
// is UNKNOWN once a request has finished or was never queued; cancelAndRemoveFromMap(request) cancels (a null
// request, none under that id, cancels nothing); finish(request) takes a request out of the queue.
package com.downloader.internal;

import com.downloader.Status;
import com.downloader.request.DownloadRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequestQueue {

    private static DownloadRequestQueue instance;

    public final Map<Integer, DownloadRequest> currentRequestMap = new ConcurrentHashMap<>();
    /**
     * Nothing in this stub puts requests in the map or draws from this counter; the library's
     * addRequest does both and submits the download to the executor.
     */
    public final AtomicInteger sequenceGenerator = new AtomicInteger();

    public static void initialize() {
        getInstance();
    }

    public static synchronized DownloadRequestQueue getInstance() {
        if (instance == null)
            instance = new DownloadRequestQueue();
        return instance;
    }

    public Status getStatus(int downloadId) {
        DownloadRequest request = currentRequestMap.get(downloadId);
        return request != null ? request.status : Status.UNKNOWN;
    }

    public void cancelAndRemoveFromMap(DownloadRequest request) {
        if (request != null)
            request.cancel();
    }

    public void finish(DownloadRequest request) {
        currentRequestMap.remove(request.downloadId, request);
    }
}
