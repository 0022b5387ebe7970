/*
 * Handles a DownloadManager completion broadcast only when no DownloadTracker instance is live. It
 * rebuilds a tracker from the dload_state preferences, which map saved download ids to int values,
 * and passes the finished id to cancelDownload.
 */
package com.main.downloader;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.download.DownloadTracker;

import java.util.Map;

public class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || DownloadTracker.instance != null) {
            return;
        }

        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        DownloadTracker tracker = new DownloadTracker();
        Map<String, ?> savedIds = context.getSharedPreferences("dload_state", Context.MODE_PRIVATE).getAll();

        tracker.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (tracker.downloadManager == null || savedIds.isEmpty()) {
            return;
        }

        tracker.handler = new Handler(Looper.getMainLooper());

        for (String id : savedIds.keySet()) {
            // Each key must parse as a long and each value must be an Integer, or the parse or the
            // cast throws.
            tracker.pendingIds.put(Long.valueOf(id), (Integer) savedIds.get(id));
        }
        tracker.cancelDownload(downloadId);
    }
}
