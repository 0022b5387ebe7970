/*
 * Local broadcast receiver that updates a download status dialog's text and progress bar from
 * intent extras. A finish status of 0 marks completion and logs an analytics event. Any other
 * intent sets the bar's progress while the dialog is showing.
 */
package app.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.videovk.downloader.R;

public final class DownloadProgressReceiver extends BroadcastReceiver {
    public final AlertDialog dialog;
    public final ProgressBar progressBar;
    public final TextView statusText;

    public DownloadProgressReceiver(TextView statusText, ProgressBar progressBar, AlertDialog dialog) {
        this.statusText = statusText;
        this.progressBar = progressBar;
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // A missing status reads as -1, so only an explicit 0 counts as completion. Completion
            // is applied even after the dialog has closed.
            int status = intent.getIntExtra("_finish_status", -1);
            if (status == 0) {
                statusText.setText(R.string.exo_download_completed);
                progressBar.setVisibility(View.INVISIBLE);
                Analytics.instance.analytics.logEvent("waited_to_finish", null);
                return;
            }
            if (dialog.isShowing()) {
                // The first progress update switches an indeterminate bar to determinate; a
                // missing _progress extra sets the bar to 0.
                if (progressBar.isIndeterminate()) {
                    progressBar.setIndeterminate(false);
                }
                progressBar.setProgress(intent.getIntExtra("_progress", 0));
            }
        }
    }
}
