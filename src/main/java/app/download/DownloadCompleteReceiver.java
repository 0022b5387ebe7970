/*
 * Receives download-complete broadcasts, reads the DownloadManager download id (-1 when the extra
 * is missing) and passes it with the owning DownloadTracker to its static onDownloadComplete.
 */
package app.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadCompleteReceiver extends BroadcastReceiver {

    public final DownloadTracker owner;

    public DownloadCompleteReceiver(DownloadTracker owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadTracker.onDownloadComplete(owner, downloadId);
    }
}
