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

import com.google.firebase.analytics.FirebaseAnalytics;

import d.c.d.a_2;
import d.c.e.a.c_2;
import d.d.b.a.h.k;
import d.d.b.a.l.o;
import d.d.b.b.f.a.C;
import app.media.PlayerPool;
import app.media.RateDialog;
import app.media.RateDialogListener;
import app.media.AppInitializer;
import app.media.TaskRegistry;
import app.media.Prefs;
import app.media.AppUtils;
import app.media.AnalyticsHelper;
import app.media.ErrorLogger;
import app.media.BundleFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SelfApplication extends MultiDexApplication {

    public static SelfApplication instance;
    /**
     * The same application, for callers that want only a Context.
     */
    public static Context appContext;
    public static boolean launched = false;


    /**
     * Requires instance to be set. For each id in the list, sends one intent with _finish_status
     * 1, then logs the list size under fail_invalid. Always returns null.
     */
    public static Object broadcastFailedEntries(Task taskRunner) {
        if (AppUtils.isNotEmpty((Collection) taskRunner.getResult())) {
            Iterator<Integer> iterator = ((List) taskRunner.getResult()).iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }

                Intent intent = new Intent("splity.intent.action");
                intent.putExtra("_id", iterator.next());
                intent.putExtra("_finish_status", 1);
                LocalBroadcastManager.getInstance(instance).sendBroadcast(intent);
            }
            AnalyticsHelper.logEvent("fail_invalid", ((List) taskRunner.getResult()).size());
        }
        return null;
    }


    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network counts as offline.
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, since static helpers such as broadcastFailedEntries read it.
        instance = this;
        appContext = this;
        C.a().a(this, null, null, null);
        FirebaseAnalytics.getInstance(this).a(true);
        RateDialog.config = new RateDialog.Config(3, 8);
        RateDialog.setup(this);

        RateDialog.listener = new RateDialogListener(this);
        AppInitializer.initialize(this);
        a_2 httpConfig = new a_2();
        Context applicationContext = getApplicationContext();
        c_2.a = new c_2(applicationContext);
        d.c.e.a_2 config = d.c.e.a_2.a;
        config.b = 20000;
        config.c = 20000;
        config.d = "PRDownloader";
        config.e = httpConfig;
        config.f = new d.c.b.c_2();
        d.c.e.b_2.a();

        Prefs.loadPrefs();
        if (!Prefs.showLogin && Prefs.hasLoginCookie)
            Prefs.markLoginShown();

        FirebaseAnalytics.getInstance(this).a("android4", String.valueOf(BundleFactory.getAndroid4()));
        FirebaseAnalytics.getInstance(this).a("loggedIn", String.valueOf(Prefs.hasLoginCookie));
        FirebaseAnalytics.getInstance(this).a("rated", String.valueOf(RateDialog.rated));

        // Downloads still pending from a previous run are marked as failed
        Task.call(() -> {
            // Runs on TaskRegistry.parseExecutor, off the main thread, and returns the ids it
            // changed.
            SQLiteDatabase database = AppInitializer.database.getWritableDatabase();
            Cursor cursor = database.query("entry", null, "state = ?", new String[]{"PENDING"}, null, null, null);
            ArrayList ids = new ArrayList();
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                ids.add(id);
                ContentValues contentValues = new ContentValues();
                contentValues.put("state", "FAILED");
                // The id is an int read from the cursor, so the concatenated where clause only
                // ever contains digits.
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
                // Drains the pool; the loop ends only when the pool yields null.
                while (true) {
                    d.d.b.a.K player = (d.d.b.a.K) playerPool.pool.acquire();
                    if (player != null) {
                        player.n.a();
                        player.c.c();
                        player.c();
                        if (player.q != null) {
                            // q is released only when r is set, but cleared in both cases.
                            if (player.r) {
                                player.q.release();
                            }
                            player.q = null;
                        }
                        if (player.B != null) {
                            ((k) player.B).a(player.m);
                            player.B = null;
                        }
                        ((o) player.l).f.a(player.m);
                        player.C = Collections.emptyList();
                    } else {
                        return;
                    }
                }
            }
        }

    }
}
