/*
 * Drives downloads through the platform DownloadManager and falls back to DownloadService when
 * that path fails. One static instance, created by initialize, maps DownloadManager ids to
 * database ids and mirrors that map in the dload_state preferences so it survives a restart.
 * Enqueue, cancel and completion checks run on one background handler thread. Results reach the UI
 * as local broadcasts with _id and either _finish_status (0 success, 1 failure or cancel) or
 * _progress. initialize must run first, since it sets the handler and the DownloadManager.
 */
package app.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.main.downloader.DownloadService;
import com.video.downloader.DBModel;
import com.video.downloader.SelfApplication;
import com.videovk.downloader.R;

import com.crashlytics.android.Crashlytics;
import app.media.Analytics;
import app.media.AppInitializer;
import app.media.AppUtils;
import app.media.AppHelper;
import app.media.DownloadFiles;
import app.media.TaskRegistry;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DownloadTracker {
    public DownloadManager downloadManager;
    /**
     * Registered for ACTION_DOWNLOAD_COMPLETE in initialize and built with a reference to this
     * tracker.
     */
    public BroadcastReceiver completeReceiver = new DownloadCompleteReceiver(this);
    /**
     * Key is the DownloadManager id and value is the database id; enqueueDownload and
     * removeDownload change it together with the dload_state preferences, where the key is stored
     * as a decimal string.
     */
    public final HashMap<Long, Integer> pendingIds = new HashMap<>();
    public HandlerThread progressThread;
    /**
     * Set when progressChecker is posted and cleared by stopProgressPolling, so
     * startProgressPolling never posts it twice while polling.
     */
    public boolean polling = false;
    /**
     * Bound to progressThread's looper, so the tasks posted here run one at a time on that thread.
     */
    public Handler handler;
    /**
     * Every progress broadcast sends a copy of this one intent, after its _id and _progress
     * extras are overwritten.
     */
    public Intent progressIntent = new Intent("splity.intent.action");

    /**
     * A completion event is routed to cancelDownload, which first settles finished downloads and
     * treats only what remains as cancelled.
     */
    public static void onDownloadComplete(DownloadTracker tracker, long downloadId) {
        tracker.cancelDownload(downloadId);
    }

    public static Runnable getProgressChecker(DownloadTracker tracker) {
        return tracker.progressChecker;
    }

    public static Handler getHandler(DownloadTracker tracker) {
        return tracker.handler;
    }

    public final void enqueueDownload(final int id) {
        handler.post(() -> {
            final DBModel dlModel = AppInitializer.database.getModel(id);
            if (dlModel == null)
                Analytics.instance.analytics.logEvent("wtf_model_is_null", null);
            else {
                File file;
                try {
                    if (!TextUtils.isEmpty(dlModel.locationUri)) {
                        Uri dirUri = Uri.parse(dlModel.locationUri);
                        // Content URIs are refused on this path; the exception is caught below and
                        // the item goes to DownloadService instead.
                        if (DownloadFiles.isContentUri(dirUri))
                            throw new IllegalArgumentException("content uris not supported by ADM");
                        file = new File(dirUri.getPath(), dlModel.file);
                    } else
                        file = new File(dlModel.file);
                    // The request stays out of the system downloads list, sends the app's user
                    // agent, may use Wi-Fi or mobile data, and takes the item's title or, when
                    // that is empty, the file name.
                    final long downloadId = downloadManager.enqueue(new DownloadManager.Request(Uri.parse(dlModel.url))
                            .setVisibleInDownloadsUi(false)
                            .addRequestHeader("User-Agent", AppHelper.getUserAgent())
                            .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                            .setTitle(!TextUtils.isEmpty(dlModel.title) ? dlModel.title : file.getName())
                            .setDestinationUri(Uri.fromFile(file)));
                    pendingIds.put(downloadId, id);
                    // Persisting the pair lets initialize restore it after the process restarts.
                    SelfApplication.instance.getSharedPreferences("dload_state", Context.MODE_PRIVATE)
                            .edit().putInt(String.valueOf(downloadId), id).apply();
                    startProgressPolling();
                } catch (NullPointerException e) {
                    Crashlytics.logException(e);
                    startServiceDownload(id);
                } catch (IllegalArgumentException e) {
                    Crashlytics.logException(e);
                    startServiceDownload(id);
                } catch (SecurityException e) {
                    Crashlytics.logException(e);
                    startServiceDownload(id);
                }
            }
        });
    }

    /**
     * Removes the download from DownloadManager, logging and ignoring any failure there, then
     * drops the tracking entry and reports the database id as cancelled, all on the handler
     * thread.
     */
    public final void removeAndCancel(final long downloadId, final int id) {
        handler.post(() -> {
            try {
                instance.downloadManager.remove(downloadId);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            instance.removeDownload(downloadId);
            instance.notifyCancelled(id);
        });
    }

    /**
     * Returns false and only logs when initialize created no instance. Otherwise it marks the item
     * PENDING on the download executor and enqueues it once that succeeds. A negative id yields -1
     * from the task, so nothing is enqueued, though true is still returned.
     */
    public static boolean startPendingDownload(final int id) {
        final boolean enabled = instance != null;
        if (!enabled)
            Analytics.instance.analytics.logEvent("wtf_download_manager", null);
        else
            Tasks.call(TaskRegistry.downloadExecutor, () -> {
                if (id >= 0) {
                    AppInitializer.database.updateState(id, "PENDING");
                    return id;
                } else
                    return -1;
            }).addOnSuccessListener(dbId -> {
                if (dbId >= 0)
                    instance.enqueueDownload(dbId);
            });
        return enabled;
    }

    public final void startServiceDownload(final int id) {
        Intent intent = new Intent(SelfApplication.instance, DownloadService.class);
        intent.putExtra("cmd", 1);
        // An id of 0 or below is sent without a db_id extra.
        if (id > 0)
            intent.putExtra("db_id", id);
        // Before Oreo a plain service start is used; later versions need startForegroundService.
        if (AppHelper.isBeforeOreo())
            SelfApplication.instance.startService(intent);
        else
            SelfApplication.instance.startForegroundService(intent);
    }

    /**
     * Sends the same _finish_status 1 broadcast that a failed download produces, then marks the
     * record unsuccessful in the database.
     */
    public final void notifyCancelled(int id) {
        Analytics.instance.analytics.logEvent("media_cancel", null);
        Intent intent = new Intent("splity.intent.action");
        intent.putExtra("_id", id);
        intent.putExtra("_finish_status", 1);
        LocalBroadcastManager.getInstance(SelfApplication.instance).sendBroadcast(intent);
        AppInitializer.database.setFinished(id, false);
    }

    public Runnable progressChecker = new ProgressPoller(this);

    /**
     * With an empty map this stops polling; otherwise it reads all unfinished tracked downloads
     * and broadcasts a percentage for each. If the query throws, the error is logged and the
     * polling state is left unchanged.
     */
    public static void updateProgress(DownloadTracker tracker) {
        if (tracker.pendingIds.isEmpty())
            tracker.stopProgressPolling();
        else {
            DownloadManager.Query query = new DownloadManager.Query();
            // every state except successful and failed
            query.setFilterByStatus(~(DownloadManager.STATUS_SUCCESSFUL | DownloadManager.STATUS_FAILED));
            Set<Long> ids = new HashSet<>(tracker.pendingIds.keySet());
            long[] longs = AppUtils.toLongArray(ids);
            query.setFilterById(longs);
            Cursor cursor;
            try {
                cursor = tracker.downloadManager.query(query);
            } catch (Exception e) {
                Crashlytics.logException(e);
                return;
            }
            if (cursor != null) {
                try {
                    // No unfinished rows means nothing is left to report, so polling stops.
                    if (!cursor.moveToFirst())
                        tracker.stopProgressPolling();
                    else {
                        do {
                            long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                            Integer dbId = tracker.pendingIds.get(id);
                            if (dbId != null) {
                                long downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                // Example: 250 of 1000 bytes gives 25. A total of 0 or less means
                                // the size is unknown and is skipped, and results under 1 percent
                                // are not sent.
                                if (total > 0) {
                                    int progress = (int) (1f * downloaded / total * 100);
                                    if (progress > 0) {
                                        tracker.progressIntent.putExtra("_id", dbId.intValue());
                                        tracker.progressIntent.putExtra("_progress", progress);
                                        LocalBroadcastManager.getInstance(SelfApplication.instance).sendBroadcast(new Intent(tracker.progressIntent));
                                    }
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Removes any pending post of progressChecker and clears the flag, so a later
     * startProgressPolling posts it again.
     */
    public final void stopProgressPolling() {
        handler.removeCallbacks(progressChecker);
        polling = false;
    }

    public final void startProgressPolling() {
        if (!polling) {
            handler.post(progressChecker);
            polling = true;
        }
    }

    public static DownloadTracker instance;

    /**
     * Does nothing when the and_download remote config flag is off and no saved download pairs
     * exist, so saved downloads are still tracked after the flag is turned off. A missing
     * DownloadManager service leaves instance null, and startPendingDownload then reports the
     * manager as unavailable.
     */
    public static void initialize(Context context) {
        boolean androidDownload = FirebaseRemoteConfig.getInstance().getBoolean("and_download");
        Map<String, ?> all = context.getSharedPreferences("dload_state", Context.MODE_PRIVATE).getAll();
        if (!androidDownload && all.isEmpty())
            return;
        instance = new DownloadTracker();
        instance.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (instance.downloadManager == null) {
            instance = null;
            return;
        }
        instance.progressThread = new HandlerThread("progress_checker");
        instance.progressThread.start();
        instance.handler = new Handler(instance.progressThread.getLooper());
        context.registerReceiver(instance.completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        if (!all.isEmpty()) {
            Set<String> keySet = all.keySet();
            for (String id : keySet) {
                // Preference keys are the download ids written by enqueueDownload, and their int
                // values are the database ids.
                Long downloadId = Long.valueOf(id);
                instance.pendingIds.put(downloadId, (Integer) all.get(id));
            }
        }
        if (!instance.pendingIds.isEmpty()) {
            // Same effect as startProgressPolling, followed by a pass that settles restored
            // downloads that have already succeeded or failed.
            if (!instance.polling) {
                instance.handler.post(instance.progressChecker);
                instance.polling = true;
            }
            instance.scheduleProgressCheck();
        }
    }


    /**
     * Runs checkCompleted first, so downloads that really succeeded or failed are reported as such
     * and dropped from the map; only an id still tracked afterwards counts as cancelled. Example:
     * a completion event for an id the query lists as successful yields a success broadcast, not a
     * cancel. Ids of 0 or below are never treated as cancelled.
     */
    public final void cancelDownload(final long downloadId) {
        handler.post(() -> {
            checkCompleted(false);
            Integer dbId = pendingIds.get(downloadId);
            if (downloadId > 0 && dbId != null) {
                removeDownload(downloadId);
                notifyCancelled(dbId);
            }
        });
    }

    /**
     * Forgets the pair in memory and in the preferences; an unknown id changes nothing.
     */
    public final void removeDownload(long downloadId) {
        pendingIds.remove(downloadId);
        SelfApplication.instance.getSharedPreferences("dload_state", Context.MODE_PRIVATE)
                .edit().remove(String.valueOf(downloadId)).apply();
    }

    /**
     * Broadcasts and records the outcome of each tracked download that DownloadManager lists as
     * successful or failed, then forgets it. When log is true, tracked ids missing from that
     * result are also dropped if their database record is missing, finished or failed.
     */
    public final void checkCompleted(boolean log) {
        if (pendingIds.isEmpty())
            return;
        Set<Long> all = new HashSet<>(pendingIds.keySet());
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(AppUtils.toLongArray(all));
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL | DownloadManager.STATUS_FAILED);
        Cursor cursor = downloadManager.query(query);
        if (cursor == null)
            return;
        while (cursor.moveToNext()) {
            final long downloadId = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
            final Integer dbId = pendingIds.get(downloadId);
            if (dbId == null)
                continue;
            // After the loop, this set holds the tracked ids that were neither successful nor
            // failed.
            all.remove(downloadId);
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            boolean ok = status == DownloadManager.STATUS_SUCCESSFUL;
            Intent intent = new Intent("splity.intent.action");
            intent.putExtra("_id", dbId.intValue());

            if (ok) {
                Analytics.instance.analytics.logEvent("media_save_good", null);
                intent.putExtra("_finish_status", 0);
                AppInitializer.database.setFinished(dbId, true);
                DBModel dlModel = AppInitializer.database.getModel(dbId);
                if (dlModel != null) {
                    File file;
                    if (!TextUtils.isEmpty(dlModel.locationUri)) {
                        Uri uri = Uri.parse(dlModel.locationUri);
                        // The location URI's path is joined with the file name, matching how
                        // enqueueDownload chose the destination.
                        file = new File(uri.getPath(), dlModel.file);
                    } else
                        file = new File(dlModel.file);
                    Toast.makeText(SelfApplication.instance, R.string.download_success, Toast.LENGTH_SHORT).show();
                    SelfApplication.instance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                }
            } else {
                Toast.makeText(SelfApplication.instance, R.string.error_text_unknown, Toast.LENGTH_SHORT).show();
                Analytics.instance.analytics.logEvent("media_save_bad", null);
                intent.putExtra("_finish_status", 1);
                AppInitializer.database.setFinished(dbId, false);
            }
            LocalBroadcastManager.getInstance(SelfApplication.instance).sendBroadcast(intent);
            removeDownload(downloadId);
        }
        cursor.close();
        if (log) {
            // Example: a tracked download whose record is already marked finished, while
            // DownloadManager still lists it as running, is forgotten here without any broadcast.
            for (Long completedId : all) {
                Integer dbId = instance.pendingIds.get(completedId);
                if (dbId != null) {
                    DBModel dbModel = AppInitializer.database.getModel(dbId);
                    if (dbModel == null || dbModel.isFinished() || dbModel.isFailed())
                        removeDownload(completedId);
                }
            }
        }
    }

    public final void scheduleProgressCheck() {
        handler.post(() -> checkCompleted(true));
    }
}
