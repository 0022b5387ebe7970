/*
 * Handles the popup menu that MoreButtonClickListener opens for a finished entry, acting on the
 * entry at the adapter's selectedPosition. Share picks a MIME type by media type, delete asks for
 * confirmation first, and open_web loads the entry's parent page in the fragment's host browser.
 * Each click past the -1 check logs its action name.
 */
package app.media;

import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;

import com.video.downloader.DBModel;
import com.videovk.downloader.R;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;

public class MediaMenuListener implements PopupMenu.OnMenuItemClickListener {
  public final DownloadListFragment.ListAdapter adapter;

  public MediaMenuListener(DownloadListFragment.ListAdapter listAdapter) {
    this.adapter = listAdapter;
  }

  public boolean onMenuItemClick(MenuItem menuItem) {
    String action;
    if (this.adapter.selectedPosition == -1) {
      return false;
    }
    final DBModel item = this.adapter.getItem(this.adapter.selectedPosition);
    int itemId = menuItem.getItemId();
    if (itemId == R.id.share) {
      action = "share";
      int type = item.type;
      // Type 2 has no share branch; its share item is also hidden when the menu is built.
      if (type == 0) {
        AppHelper.shareFile(new File(item.file), "image/*", this.adapter.fragment.getActivity());
      } else if (type == 1) {
        // Videos are shared by their resolved URI rather than as a File.
        Uri uri = Uri.parse(UriResolver.resolveUriString(item.locationUri, item.file));
        AppHelper.shareUri(this.adapter.fragment.getActivity(), uri, "video/*");
      } else if (type == 3) {
        AppHelper.shareFile(new File(item.file), "image/gif", this.adapter.fragment.getActivity());
      }
    } else if (itemId == R.id.delete) {
      action = "delete";
      FragmentActivity activity = this.adapter.fragment.getActivity();
      Runnable deleteAction = new Runnable() {
        public void run() {
          DownloadFiles.deleteFile(item.locationUri, item.file);
          // The file is removed first; removeItem then drops the row only if the database delete
          // succeeds. The position is read when OK is pressed.
          DownloadListFragment.ListAdapter.removeItem(MediaMenuListener.this.adapter, MediaMenuListener.this.adapter.selectedPosition);
        }
      };
      MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
      builder.setTitle(R.string.delete_tip);
      builder.setPositiveButton(R.string.action_ok, new RunClickListener(deleteAction));
      builder.setNegativeButton(R.string.action_cancel, null);
      builder.create().show();
    } else if (itemId != R.id.open_web || TextUtils.isEmpty(item.parentUrl)) {
      action = "";
    } else {
      action = "web_page";
      DownloadListFragment.getHost(this.adapter.fragment).loadUrl(item.parentUrl);
    }
    Analytics.logEvent("menu_item_select", action);
    return true;
  }
}
