/*
 * onCreate publishes the application through static fields, then starts ads, analytics, the rating
 * dialog and app setup. It then fills the downloader's shared config and initializes its request
 * queue. Next it records login and rating state as analytics user properties and, as a background
 * task, marks every entry left PENDING as FAILED. broadcastFailedEntries turns a list of ids into
 * local broadcasts and one analytics event. onTrimMemory empties the player pool and frees each
 * player once the trim level reaches TRIM_MEMORY_BACKGROUND or higher.
 */
package com.video.downloader;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import bolts.Task;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.downloader.database.NoOpsDbHelper;
import com.downloader.httpclient.DefaultHttpClient;
import com.downloader.internal.ComponentHolder;
import com.downloader.internal.DownloadRequestQueue;
import com.downloader.internal.stream.DocumentTreeStorage;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import app.media.PlayerPool;
import app.media.RateDialog;
import app.media.RateDialogListener;
import app.media.AppInitializer;
import app.media.TaskRegistry;
import app.media.Prefs;
import app.media.AppUtils;
import app.media.Analytics;
import app.media.ErrorLogger;
import app.media.AppHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SelfApplication extends MultiDexApplication {

    /**
     * Set first in onCreate, so it is null before that; broadcastFailedEntries sends through it.
     */
    public static SelfApplication instance;
    /**
     * The same application, for callers that want only a Context.
     */
    public static Context appContext;
    public static boolean launched = false;


    /**
     * Shaped as a Task continuation: the result must be a list of Integer row ids, and each id
     * gets a local broadcast with "_id" and "_finish_status" 1, followed by one "fail_invalid"
     * event with the count. When isNotEmpty rejects the result, nothing is sent. It returns null
     * because the continuation yields no value of its own.
     */
    public static Object broadcastFailedEntries(Task task) {
        if (AppUtils.isNotEmpty((Collection) task.getResult())) {
            Iterator<Integer> iterator = ((List) task.getResult()).iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }

                Intent intent = new Intent("splity.intent.action");
                intent.putExtra("_id", iterator.next());
                intent.putExtra("_finish_status", 1);
                LocalBroadcastManager.getInstance(instance).sendBroadcast(intent);
            }
            Analytics.logEvent("fail_invalid", ((List) task.getResult()).size());
        }
        return null;
    }


    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any of the library setup below runs.
        instance = this;
        appContext = this;
        MobileAds.initialize(this);
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
        RateDialog.config = new RateDialog.Config(3, 8);
        RateDialog.setup(this);

        RateDialog.listener = new RateDialogListener(this);
        AppInitializer.initialize(this);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        Context applicationContext = getApplicationContext();
        DocumentTreeStorage.instance = new DocumentTreeStorage(applicationContext);
        ComponentHolder config = ComponentHolder.getInstance();
        // Both timeouts are 20000 for every download; the user agent and HTTP client are shared
        // too, and NoOpsDbHelper serves as the download database helper.
        config.readTimeout = 20000;
        config.connectTimeout = 20000;
        config.userAgent = "PRDownloader";
        config.httpClient = httpClient;
        config.dbHelper = new NoOpsDbHelper();
        DownloadRequestQueue.initialize();

        Prefs.loadPrefs();
        // A stored login cookie with showLogin off marks the login as already shown.
        if (!Prefs.showLogin && Prefs.hasLoginCookie)
            Prefs.markLoginShown();

        // User properties are strings, so each value goes through String.valueOf.
        FirebaseAnalytics.getInstance(this).setUserProperty("android4", String.valueOf(AppHelper.getAndroid4()));
        FirebaseAnalytics.getInstance(this).setUserProperty("loggedIn", String.valueOf(Prefs.hasLoginCookie));
        FirebaseAnalytics.getInstance(this).setUserProperty("rated", String.valueOf(RateDialog.rated));

        // Downloads still pending from a previous run are marked as failed
        Task.call(() -> {
            SQLiteDatabase database = AppInitializer.database.getWritableDatabase();
            Cursor cursor = database.query("entry", null, "state = ?", new String[]{"PENDING"}, null, null, null);
            ArrayList ids = new ArrayList();
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                ids.add(id);
                ContentValues contentValues = new ContentValues();
                contentValues.put("state", "FAILED");
                // The id is an int read from the row, so building the where clause by
                // concatenation gives e.g. "_id=42".
                database.update("entry", contentValues, "_id=" + id, null);
            }
            cursor.close();
            return ids;
        }, TaskRegistry.parseExecutor, null).continueWith(ErrorLogger.instance);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Higher levels such as TRIM_MEMORY_MODERATE and TRIM_MEMORY_COMPLETE also qualify.
        if (level >= TRIM_MEMORY_BACKGROUND) {
            PlayerPool playerPool = PlayerPool.instance;
            if (playerPool != null) {
                while (true) {
                    // Takes players until acquire returns null, so the loop ends only when the
                    // pool is empty, through the return below.
                    SimpleExoPlayer player = playerPool.pool.acquire();
                    if (player != null) {
                        // Each player taken out stops audio focus handling, releases its inner
                        // player and surface callbacks, drops its media source and bandwidth
                        // listeners and clears its cues.
                        player.audioFocusManager.handleStop();
                        player.player.release();
                        player.removeSurfaceCallbacks();
                        if (player.surface != null) {
                            // surface is released only when ownsSurface is set, but cleared in both cases.
                            if (player.ownsSurface) {
                                player.surface.release();
                            }
                            player.surface = null;
                        }
                        if (player.mediaSource != null) {
                            player.mediaSource.removeEventListener(player.analyticsCollector);
                            player.mediaSource = null;
                        }
                        ((DefaultBandwidthMeter) player.bandwidthMeter).eventDispatcher.removeListener(player.analyticsCollector);
                        player.currentCues = Collections.emptyList();
                    } else {
                        return;
                    }
                }
            }
        }

    }
}
