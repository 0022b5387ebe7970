/*
 * Handles a tap on a download row. Finished entries open, and entries that are neither finished
 * nor pending are retried through the fragment and then marked pending.
 */
package app.media;

import android.view.View;

import com.video.downloader.DBModel;

public class DownloadItemClickListener implements View.OnClickListener {
  public final DownloadListFragment.ListAdapter adapter;
  public final DownloadListFragment.ViewHolder holder;

  public DownloadItemClickListener(DownloadListFragment.ListAdapter listAdapter, DownloadListFragment.ViewHolder viewHolder) {
    this.adapter = listAdapter;
    this.holder = viewHolder;
  }

  @Override
  public void onClick(View view) {
    // valueAt needs the reversed array index, because row 0 shows the last entry in the array.
    int index = this.adapter.reversePosition(this.holder.getAdapterPosition());
    DBModel model = this.adapter.items.valueAt(index);
    if (model.isFinished()) {
      DownloadListFragment.openFromAdapter(this.adapter.fragment, model);
    } else if (!model.isPending() && DownloadListFragment.retryFromAdapter(this.adapter.fragment, model)) {
      // The state is set here so the rebind shows the stop icon and the progress bar; a null
      // payload makes onBindViewHolder run the full bind.
      model.state = "PENDING";
      this.adapter.notifyItemChanged(this.holder.getAdapterPosition(), null);
    }
  }
}
