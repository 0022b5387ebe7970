/*
 * Handles the cancel_download broadcast for a DownloadService. It maps the database id to a
 * download task, cancels that request in the shared DownloadRequestQueue and drops the service's
 * task and progress entries. It then reports the id as finished unsuccessfully and lets the
 * service stop if it is idle.
 */
package app.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.main.downloader.DownloadService;

import app.media.Analytics;
import com.downloader.internal.DownloadRequestQueue;

public class CancelDownloadReceiver extends BroadcastReceiver {
    public final DownloadService owner;

    public CancelDownloadReceiver(DownloadService owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("cancel_download".equals(intent.getAction())) {
            int id = intent.getIntExtra("db_id", -1);
            if (id >= 0) {
                // The task map goes from task id to database id, so indexOfValue finds the first
                // task recorded for this database id.
                int index = DownloadService.getTaskIdMap(owner).indexOfValue(id);
                if (index >= 0) {
                    Analytics.instance.analytics.logEvent("media_cancel", null);
                    int taskId = DownloadService.getTaskIdMap(owner).keyAt(index);
                    DownloadRequestQueue queue = DownloadRequestQueue.getInstance();
                    queue.cancelAndRemoveFromMap(queue.currentRequestMap.get(Integer.valueOf(taskId)));
                    DownloadService.getTaskIdMap(owner).removeAt(index);
                    DownloadService.getProgressByDbId(owner).delete(id);
                }
                // Runs even when no task was found, so the id is still reported as unsuccessful.
                DownloadService.notifyFinishedFor(owner, id, false);
            }
            DownloadService.stopIfIdle(owner);
        }
    }
}
