/*
 * Opens MainTabActivity with the action "not_click" when a download notification is tapped.
 * NEW_TASK is needed to start an activity from the application context, and SINGLE_TOP reuses an
 * instance already on top.
 */
package com.main.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.video.downloader.SelfApplication;

public class DownloadNotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Context appContext = SelfApplication.instance;
        Intent launchIntent = new Intent(appContext, MainTabActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        launchIntent.setAction("not_click");
        appContext.startActivity(launchIntent);
    }
}
