/*
 * Points users to a new target. migrate decides whether and how to ask, and open picks the way to
 * get there: a browser for a web URL, the installed app, or its store page. The once-only state is
 * Prefs.migrated, mirrored to the "migrated" default preference.
 */
package com.migration;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.webkit.URLUtil;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.videovk.downloader.R;

import app.media.AppHelper;
import app.media.Prefs;

/**
 * Moves users to the app's new home, target: a web address, or the package name of an app, which
 * is opened when installed and shown in the store otherwise.
 */
public class MigrationHelper {

    /**
     * force null: the user asked (the migrate button), so target opens at once. Otherwise a dialog
     * offers it, once, or on every call and without a way to dismiss it when force is true.
     */
    public static void migrate(Activity activity, String target, Boolean force) {
        if (force == null) {
            open(activity, target);
            return;
        }
        // force is unboxed only here, after the null case has already returned.
        if ((Prefs.migrated && !force) || activity.isFinishing()) {
            return;
        }
        new MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.migrate_text)
                .setPositiveButton(R.string.gen_install, (dialog, which) -> open(activity, target))
                .setCancelable(!force)
                .show();
        // Marked right after showing and before any answer, so a non-forced prompt is offered once
        // even if the user dismisses it.
        Prefs.migrated = true;
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("migrated", true).apply();
    }

    public static void open(Activity activity, String target) {
        if (URLUtil.isNetworkUrl(target)) {
            AppHelper.openInBrowser(activity, target);
        } else if (AppHelper.isAppInstalled(target) && !target.equals(activity.getPackageName())) {
            AppHelper.openApp(target);
        } else {
            // The referrer is passed already URL-encoded, as openStore expects.
            AppHelper.openStore(activity, target, "utm_source%3Dmigration");
        }
    }
}
