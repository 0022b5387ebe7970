/*
 * Logs the "referrer" extra of each received broadcast as an "install_referrer" analytics event,
 * initializing analytics first; the extra is null when absent.
 */
package com.video.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.media.Analytics;

public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        Analytics.initialize();
        Analytics.logEvent("install_referrer", referrer);
    }
}
