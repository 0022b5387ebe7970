/*
 * Applies download broadcasts to a HomeFragment's progress bar. Finish statuses hide the bar and
 * forget the media id, while other statuses move the bar for the currently selected media.
 */
package app.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public class DownloadProgressReceiver extends BroadcastReceiver {
    public final HomeFragment owner;

    public DownloadProgressReceiver(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // Missing extras default to -1, and a status of -1 falls into the progress branch.
            int id = intent.getIntExtra("_id", -1);
            int status = intent.getIntExtra("_finish_status", -1);
            // 0 = finished, 1 = failed or cancelled, anything else is a progress update
            switch (status) {
                case 0:
                case 1:
                    // Both outcomes hide the bar and remove the id from the fragment's media map;
                    // only success also refreshes the page.
                    HomeFragment.getProgressView(owner).setVisibility(View.GONE);
                    if (status == 0) {
                        if (owner.host != null)
                            owner.host.showPage(null);
                        // Share visibility is refreshed only when the finished id is the selected
                        // index of the current media.
                        if (HomeFragment.getCurrentMedia(owner) != null && HomeFragment.getCurrentMedia(owner).selectedIndex == id)
                            HomeFragment.refreshShareVisibility(owner);
                    }
                    HomeFragment.getMediaById(owner).remove(id);
                    break;
                default:
                    // Progress is applied only while resumed, and only for the media whose
                    // selectedIndex equals the id.
                    if ((owner.isResumed()) && HomeFragment.getCurrentMedia(owner) != null)
                        if (id == HomeFragment.getCurrentMedia(owner).selectedIndex) {
                            // A missing _progress extra sets the bar to 0.
                            int progress = intent.getIntExtra("_progress", 0);
                            HomeFragment.getProgressView(owner).setProgress(progress);
                        }
                    break;
            }
        }
    }
}
