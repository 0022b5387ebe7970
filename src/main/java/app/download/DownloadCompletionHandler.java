/*
 * Reconciles the download task map after the download library reports a completion or an error.
 * Each callback scans every tracked task and removes those whose queue status matches the outcome.
 * A database item is reported only once none of its tasks remain, and then the service may stop if
 * idle. Completed items go to the media scanner with a toast, while failed or cancelled ones have
 * their file deleted.
 */
package app.download;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.main.downloader.DownloadService;
import com.video.downloader.DBModel;
import com.video.downloader.SelfApplication;
import com.videovk.downloader.R;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.Status;
import com.downloader.internal.DownloadRequestQueue;

import app.media.Analytics;
import app.media.AppInitializer;
import app.media.UriResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadCompletionHandler implements OnDownloadListener {
    public final DownloadService service;

    public DownloadCompletionHandler(DownloadService service) {
        this.service = service;
    }

    /**
     * The flag chooses which statuses count: COMPLETED when true, FAILED or CANCELLED when false;
     * tasks in any other state stay in the map.
     */
    public final void processFinished(boolean success) {
        List<Integer> finishedTasks = new ArrayList<>();
        Set<Integer> dbUpdates = new HashSet<>();
        for (int i = 0; i < DownloadService.getTaskIdMap(service).size(); i++) {
            int taskId = DownloadService.getTaskIdMap(service).keyAt(i);
            Status state = DownloadRequestQueue.getInstance()
                    .getStatus(taskId);
            boolean finished = success ? state == Status.COMPLETED
                    : (state == Status.FAILED || state == Status.CANCELLED);
            if (finished) {
                finishedTasks.add(taskId);
                dbUpdates.add(DownloadService.getTaskIdMap(service).get(taskId));
            }
        }
        // Deletion waits until the scan ends, because removing entries while indexing by position
        // would shift later keys and skip some of them.
        for (Integer taskId : finishedTasks)
            DownloadService.getTaskIdMap(service).delete(taskId);
        for (Integer dbId : dbUpdates) {
            // Example: database id 7 with tasks 3 and 4, where only task 3 completed, keeps 7
            // mapped to 4, so nothing is reported until task 4 finishes too.
            if (DownloadService.getTaskIdMap(service).indexOfValue(dbId) < 0) {
                DownloadService.notifyFinishedFor(service, dbId, success);
                DBModel item = AppInitializer.database.getModel(dbId);
                if (success) {
                    if (item != null && !TextUtils.isEmpty(item.file)) {
                        Uri uri;
                        // A stored location URI is resolved together with the file name; otherwise
                        // the file field is used as a plain path.
                        if (!TextUtils.isEmpty(item.locationUri))
                            uri = UriResolver.resolveUri(item.locationUri, item.file);
                        else
                            uri = Uri.fromFile(new File(item.file));
                        service.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        Analytics.logEvent("media_save_good", item.parentUrl);
                        Toast.makeText(SelfApplication.instance, R.string.download_success, Toast.LENGTH_SHORT).show();
                    }
                } else if (item != null && !TextUtils.isEmpty(item.file)) {
                    Analytics.logEvent("media_save_bad", item.parentUrl);
                    DownloadService.deleteDownloadFileFor(service, item);
                }
            }
        }
    }

    @Override
    public void onDownloadComplete() {
        processFinished(true);
        DownloadService.stopIfIdle(service);
    }

    @Override
    public void onError(Error error) {
        processFinished(false);
        DownloadService.stopIfIdle(service);
    }

}
