/*
 * Handles the button at the end of each row, acting on the entry's state. Finished entries open
 * the media_more popup, with share hidden for type 2, and store the row in selectedPosition for
 * MediaMenuListener. Pending entries are marked failed and then cancelled, either through
 * DownloadTracker or, when no tracked download matches, by a local cancel_download broadcast. Any
 * other entry is deleted from the database and the list.
 */
package app.media;

import android.content.Intent;
import android.view.View;

import app.download.DownloadTracker;

import androidx.appcompat.widget.PopupMenu;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.video.downloader.DBModel;
import com.video.downloader.SelfApplication;
import com.videovk.downloader.R;

import java.util.Iterator;

public class MoreButtonClickListener implements View.OnClickListener {
  public final DownloadListFragment.ListAdapter adapter;
  public final DownloadListFragment.ViewHolder holder;

  public MoreButtonClickListener(DownloadListFragment.ListAdapter listAdapter, DownloadListFragment.ViewHolder viewHolder) {
    this.adapter = listAdapter;
    this.holder = viewHolder;
  }

  @Override
  public void onClick(View view) {
    int position = this.holder.getAdapterPosition();
    DBModel item = this.adapter.getItem(position);
    // A position that maps to no entry does nothing.
    if (item != null) {
      boolean cancelled = false;
      if (item.isFinished()) {
        this.adapter.selectedPosition = position;
        PopupMenu popupMenu = new PopupMenu(this.adapter.fragment.getActivity(), view);
        popupMenu.getMenuInflater().inflate(R.menu.media_more, popupMenu.getMenu());
        if (item.type == 2) {
          popupMenu.getMenu().findItem(R.id.share).setVisible(false);
        }
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(this.adapter.menuListener);
      } else if (item.isPending()) {
        int key = this.adapter.getItemKey(position);
        // The row is shown as failed before the cancel is attempted.
        this.adapter.markFailed(key);
        boolean found = false;
        DownloadTracker tracker = DownloadTracker.instance;
        if (tracker != null) {
          // pendingIds maps download ids to database ids. The loop cancels the first download
          // mapped to this entry's id and stops.
          Iterator<Long> it = tracker.pendingIds.keySet().iterator();
          while (true) {
            if (!it.hasNext()) {
              break;
            }
            Long downloadId = it.next();
            Integer dbId = DownloadTracker.instance.pendingIds.get(downloadId);
            if (Integer.valueOf(key).equals(dbId)) {
              DownloadTracker.instance.removeAndCancel(downloadId.longValue(), dbId.intValue());
              found = true;
              break;
            }
          }
        }
        cancelled = found;
        // With no tracker, or no matching download, the cancel is broadcast by database id for
        // whatever else is listening.
        if (!cancelled) {
          Intent intent = new Intent("cancel_download");
          intent.putExtra("db_id", key);
          LocalBroadcastManager.getInstance(SelfApplication.instance).sendBroadcast(intent);
        }
      } else {
        DownloadListFragment.ListAdapter.removeItem(this.adapter, position);
      }
    }
  }
}
