/*
 * Local broadcast receiver that applies per-download progress and finish events to a download list
 * fragment's adapter. Items are matched by the _id extra. Nothing happens while the adapter is
 * absent or holds no items. Missing extras read as -1.
 */
package app.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TaskProgressReceiver extends BroadcastReceiver {
    public final DownloadListFragment owner;

    public TaskProgressReceiver(DownloadListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadListFragment.getListAdapter(owner) != null && DownloadListFragment.getListAdapter(owner).items.size() != 0) {
            int progress = intent.getIntExtra("_progress", -1);
            int id = intent.getIntExtra("_id", -1);
            int status = intent.getIntExtra("_finish_status", -1);
            // A positive progress takes precedence over status, and a progress of 0 counts as
            // none. The update is applied only while the fragment is resumed.
            if (progress > 0) {
                if (owner.isResumed()) {
                    DownloadListFragment.ListAdapter adapter = DownloadListFragment.getListAdapter(owner);
                    // indexOfKey gives the storage index of the id, and reversePosition maps it to
                    // the row position. The progress value is sent as the change payload.
                    int position = adapter.reversePosition(adapter.items.indexOfKey(id));
                    adapter.notifyItemChanged(position, progress);
                }
            } else if (status == 1) {
                // Status 1 marks the item failed. Status 0 flags new items and marks it finished.
                // Both apply whether or not the fragment is resumed.
                DownloadListFragment.getListAdapter(owner).markFailed(id);
            } else if (status == 0) {
                DownloadListFragment.setHasNewItems(owner,true);
                DownloadListFragment.getListAdapter(owner).markFinished(id);
            }
        }
    }
}
