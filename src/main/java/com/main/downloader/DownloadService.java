/*
 * A foreground service that runs downloads for database rows, driven by the int "cmd" extra of
 * each start intent: 1 adds the row given by "db_id", and 0 cancels everything. Adding loads the
 * DBModel off the main thread, then on the main thread builds a DownloadRequest, derives its id
 * from an MD5 of url and path, queues it unless the shared queue already knows it, and tracks it
 * in taskIdMap and progressByDbId. The progress listener refreshes one shared notification in
 * steps and broadcasts each percentage locally, and notifyFinished reports finished rows.
 * stopIfIdle ends the service once taskIdMap is empty.
 */
package com.main.downloader;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bolts.Task;

import com.crashlytics.android.Crashlytics;
import com.video.downloader.DBModel;
import com.video.downloader.SelfApplication;
import com.videovk.downloader.R;

import com.downloader.OnDownloadListener;
import com.downloader.Status;
import com.downloader.core.Core;
import com.downloader.internal.DownloadRequestQueue;
import com.downloader.internal.DownloadRunnable;
import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;
import com.downloader.utils.Utils;
import app.download.CancelDownloadReceiver;
import app.download.DownloadCompletionHandler;
import app.download.NotificationHelper;
import app.media.AppInitializer;
import app.media.TaskRegistry;
import app.media.AppHelper;
import app.media.DownloadFiles;
import app.media.Analytics;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class DownloadService extends Service {

    /**
     * Chosen once per process from 0 to 99999. Every startForeground call reuses it, so each
     * update replaces the same notification.
     */
    public static final int notificationId = new Random().nextInt(100000);
    public final String logTag = DownloadService.class.getSimpleName();
    public Intent progressIntent;
    public SparseIntArray taskIdMap = new SparseIntArray(); // KEY - TASK ID, VALUE - DB ID
    public SparseIntArray progressByDbId = new SparseIntArray(); // KEY - dbId, VALUE - PROGRESS
    public NotificationCompat.Builder notificationBuilder;
    /**
     * Summed progress at which the notification is next refreshed. It starts at 0 and moves in
     * steps set by the progress listener.
     */
    public int notificationProgressStep;
    /**
     * Both are built with this service. The receiver is registered for "cancel_download" in
     * onCreate, and the listener is attached to each request.
     */
    public BroadcastReceiver cancelReceiver = new CancelDownloadReceiver(this);
    public OnDownloadListener downloadListener = new DownloadCompletionHandler(this);

    /**
     * These static accessors and forwarders give other classes access to this service's maps, tag
     * and methods.
     */
    public static SparseIntArray getTaskIdMap(DownloadService service) {
        return service.taskIdMap;
    }

    public static SparseIntArray getProgressByDbId(DownloadService service) {
        return service.progressByDbId;
    }

    /**
     * stopForeground(true) also removes the notification. Nothing happens while any download is
     * still tracked.
     */
    public static void stopIfIdle(DownloadService service) {
        if (service.taskIdMap.size() == 0) {
            service.stopForeground(true);
            service.stopSelf();
        }
    }

    public static String getLogTag(DownloadService service) {
        return service.logTag;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Local broadcasts stay inside the app process, and onDestroy unregisters the same
        // receiver.
        LocalBroadcastManager.getInstance(SelfApplication.instance)
                .registerReceiver(cancelReceiver, new IntentFilter("cancel_download"));
        // Each progress broadcast sends a copy of it, after the update overwrites its _id and
        // _progress extras.
        progressIntent = new Intent("splity.intent.action");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(SelfApplication.instance).unregisterReceiver(cancelReceiver);
    }

    /**
     * A null intent is ignored, and START_NOT_STICKY keeps the system from restarting the service
     * with a null intent after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int cmd = intent.getIntExtra("cmd", -1);

            switch (cmd) {
                case 1: // add a download
                    // A missing db_id gives -1, which falls to the else branch below and only
                    // stops the service when nothing is tracked.
                    final int dbId = intent.getIntExtra("db_id", -1);

                    if (dbId >= 0) {
                        NotificationCompat.Builder builder;
                        if (AppHelper.useCustomNotification()) {
                            Intent activityIntent = new Intent(this, MainTabActivity.class);
                            PendingIntent contentIntent = PendingIntent.getActivity(this,
                                    NotificationHelper.randomRequestCode(), activityIntent, 0);
                            PendingIntent cancelIntent = NotificationHelper.createCancelIntent(this);
                            NotificationCompat.Action cancelAction = new NotificationCompat.Action.Builder(R.drawable.ic_stop_black_24dp, getString(R.string.action_cancel),
                                    cancelIntent).build();
                            builder = new NotificationCompat.Builder(this, null);
                            builder.addAction(cancelAction);
                            builder.setContentTitle("Downloading");
                            builder.setSmallIcon(R.drawable.exo_icon_play);
                            builder.setContentIntent(contentIntent);
                            builder.setAutoCancel(false);
                            builder.setOngoing(true);
                            builder.setStyle(new NotificationCompat.BigTextStyle());
                        } else {
                            builder = NotificationHelper.PlaybackNotification.buildNotification(this);
                        }
                        notificationBuilder = builder;
                        // Going foreground before the database read means the notification is up
                        // while the row loads.
                        startForeground(notificationId, notificationBuilder.build());
                        // The row is read on the database executor and the continuation runs on
                        // the UI thread, so the maps below are changed from the main thread.
                        Task.call(() -> AppInitializer.database.getModel(dbId), TaskRegistry.dbExecutor, null)
                                .continueWith(modelTask -> {
                                    DBModel dbModel = modelTask.getResult();

                                    // A missing row or file path ends this add, and the service
                                    // stops only if no other download is tracked.
                                    if (dbModel == null || dbModel.file == null) {
                                        stopIfIdle(DownloadService.this);
                                        return null;
                                    }

                                    DownloadRequest task;
                                    // With a location URI, the URI is the directory and
                                    // dbModel.file is used unchanged as the name. Otherwise the
                                    // path is split, so "/sdcard/Download/a.mp4" gives directory
                                    // "/sdcard/Download" and name "a.mp4".
                                    if (!TextUtils.isEmpty(dbModel.locationUri)) {
                                        task = new DownloadRequest(new DownloadRequestBuilder(dbModel.url, dbModel.locationUri, dbModel.file));
                                    } else {
                                        File file = new File(dbModel.file);
                                        task = new DownloadRequest(new DownloadRequestBuilder(dbModel.url, file.getParent(), file.getName()));
                                    }
                                    task.onDownloadListener = downloadListener;

                                    // Task id: hash of the hex MD5 of url, directory and file name
                                    String idSource = task.url + File.separator + task.dirPath + File.separator + task.fileName;
                                    byte[] digest;
                                    try {
                                        digest = MessageDigest.getInstance("MD5").digest(idSource.getBytes("UTF-8"));
                                    } catch (NoSuchAlgorithmException e) {
                                        throw new RuntimeException("NoSuchAlgorithmException", e);
                                    } catch (UnsupportedEncodingException e) {
                                        throw new RuntimeException("UnsupportedEncodingException", e);
                                    }
                                    // Each byte becomes two lowercase hex digits. The zero padding
                                    // is needed because toHexString(10) gives "a", which must
                                    // appear as "0a", so a 16-byte digest always yields 32
                                    // characters.
                                    StringBuilder hex = new StringBuilder(digest.length * 2);
                                    for (byte b : digest) {
                                        int value = b & 0xff;
                                        if (value < 16) {
                                            hex.append("0");
                                        }
                                        hex.append(Integer.toHexString(value));
                                    }
                                    // The id is String.hashCode of that hex text, so the same url,
                                    // directory and name always give the same id and a repeated
                                    // add finds the existing request.
                                    task.downloadId = hex.toString().hashCode();

                                    // Queue the request unless the queue already knows this id
                                    if (DownloadRequestQueue.getInstance().getStatus(task.downloadId) == Status.UNKNOWN) {
                                        DownloadRequestQueue queue = DownloadRequestQueue.getInstance();
                                        // These steps put the request in the queue's map, mark it
                                        // queued, give it the next sequence number and submit it
                                        // to the library's download executor.
                                        queue.currentRequestMap.put(task.downloadId, task);
                                        task.status = Status.QUEUED;
                                        task.sequenceNumber = queue.sequenceGenerator.incrementAndGet();
                                        task.future = Core.getInstance().getExecutorSupplier().forDownloadTasks().submit(new DownloadRunnable(task));
                                    }
                                    int taskId = task.downloadId;
                                    // Both maps are updated even when the request was already
                                    // queued. A new dbId raises the notification maximum by 100
                                    // because it starts at progress 0.
                                    taskIdMap.put(taskId, dbId);
                                    progressByDbId.put(dbId, 0);
                                    task.onProgressListener = progressInfo -> {
                                        // Percentage of bytes received, e.g. 50 MB of 200 MB gives
                                        // 25.
                                        int progress = (int) (progressInfo.currentBytes * 100.0f / progressInfo.totalBytes);
                                        progressByDbId.put(dbId, progress);
                                        int totalProgress = getTotalProgress();
                                        int totalProgressMax = progressByDbId.size() * 100;
                                        // Example with two downloads: the maximum is 200 and the
                                        // step is 10. While the threshold is 0, the first refresh
                                        // waits until the sum reaches 10 and then sets the
                                        // threshold to 20. After that each refresh adds 10, so the
                                        // notification updates about every 5 percent of the
                                        // combined total.
                                        int progressStep = totalProgressMax / 20;
                                        if (notificationBuilder != null
                                                && notificationProgressStep <= totalProgress
                                                && totalProgress >= progressStep) {
                                            notificationProgressStep = (notificationProgressStep == 0) ?
                                                    (progressStep * 2) :
                                                    (notificationProgressStep + progressStep);
                                            notificationBuilder.setContentText(getString(R.string.downloading, progressByDbId.size()));
                                            notificationBuilder.setProgress(100 * progressByDbId.size(), totalProgress, false);
                                            startForeground(notificationId, notificationBuilder.build());
                                        }

                                        // A finished row leaves progressByDbId, which shrinks the
                                        // maximum by 100. The threshold drops by the same 100 so
                                        // later steps stay aligned with the smaller sum.
                                        if (progress == 100) {
                                            progressByDbId.delete(dbId);
                                            notificationProgressStep -= 100;
                                        }

                                        progressIntent.putExtra("_id", dbId);
                                        progressIntent.putExtra("_progress", progress);
                                        LocalBroadcastManager.getInstance(SelfApplication.instance).sendBroadcast(new Intent(progressIntent));
                                    };
                                    // Refreshes the notification right away so its maximum
                                    // includes the newly added row.
                                    notificationBuilder.setProgress(progressByDbId.size() * 100, getTotalProgress(), false);
                                    startForeground(notificationId, notificationBuilder.build());
                                    return null;
                                }, Task.UI_THREAD_EXECUTOR, null);
                    } else {
                        if (taskIdMap.size() == 0) {
                            stopForeground(true);
                            stopSelf();
                        }
                    }
                    break;
                case 0: // cancel all downloads
                    // Runs only when this service tracks at least one download, and then cancels
                    // every request in the shared queue's map, not just the tracked ones.
                    if (taskIdMap.size() > 0) {
                        DownloadRequestQueue manager = DownloadRequestQueue.getInstance();
                        Iterator it = manager.currentRequestMap.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry pairs = (Map.Entry) it.next();
                            manager.cancelAndRemoveFromMap((DownloadRequest) pairs.getValue());
                        }
                        Analytics.logEvent("media_cancel", taskIdMap.size());
                        // A copy is taken because taskIdMap is cleared in the continuation. Each
                        // tracked row is marked finished with failure on the parse executor, then
                        // the service stops on the UI thread.
                        final SparseIntArray tracked = taskIdMap.clone();
                        Task.call(() -> {
                            for (int i = 0; i < tracked.size(); i++) {
                                notifyFinished(tracked.valueAt(i), false);
                            }
                            return null;
                        }, TaskRegistry.parseExecutor, null)
                                .continueWith(task -> {
                                    taskIdMap.clear();
                                    stopForeground(true);
                                    stopSelf();
                                    return null;
                                }, Task.UI_THREAD_EXECUTOR, null);
                    }
                    break;
                default:
                    break;
            }
        }
        return START_NOT_STICKY;
    }

    public static void notifyFinishedFor(DownloadService service, int dbId, boolean correctly) {
        service.notifyFinished(dbId, correctly);
    }

    public static void deleteDownloadFileFor(DownloadService service, DBModel dbModel) {
        service.deleteDownloadFile(dbModel);
    }

    /**
     * Sum of the tracked percentages, e.g. 30 and 70 give 100 out of a maximum of 200.
     */
    public final int getTotalProgress() {
        int progress = 0;

        for (int i = 0; i < progressByDbId.size(); i++) {
            progress += progressByDbId.valueAt(i);
        }

        return progress;
    }

    /**
     * Saves the finished state and broadcasts it on the same action as progress, with
     * _finish_status 0 for success and 1 otherwise.
     */
    public final void notifyFinished(int dbId, boolean correctly) {
        AppInitializer.database.setFinished(dbId, correctly);

        Intent intent = new Intent("splity.intent.action");
        intent.putExtra("_id", dbId);
        intent.putExtra("_finish_status", correctly ? 0 : 1);
        LocalBroadcastManager.getInstance(SelfApplication.instance).sendBroadcast(intent);
    }

    /**
     * Deletes the temporary file that Utils.getTempPath derives from dbModel.file, if it exists at
     * the location. Any exception is logged to Crashlytics and not rethrown.
     */
    public final void deleteDownloadFile(DBModel dbModel) {
        try {
            String path = Utils.getTempPath(dbModel.file);

            if (DownloadFiles.existsInSource(dbModel.locationUri, path)) {
                DownloadFiles.deleteFile(dbModel.locationUri, path);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
