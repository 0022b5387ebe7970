package app.media;

import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;

import com.video.downloader.DBModel;
import com.videovk.downloader.R;

import d.d.b.c.l.b_2;

import java.io.File;

public class MediaMenuListener implements b.b.f.ca.OnMenuItemClickListener {
  public final DownloadListFragment.ListAdapter adapter;

  public MediaMenuListener(DownloadListFragment.ListAdapter listAdapter) {
    this.adapter = listAdapter;
  }

  /**
   * Returns false without acting when no row was picked through the more button. Otherwise it
   * always returns true, even for menu ids it does not handle.
   */
  public boolean a(MenuItem menuItem) {
    String action;
    if (this.adapter.selectedPosition == -1) {
      return false;
    }
    // selectedPosition is a list position, so getItem maps it through the reversed order.
    final DBModel item = this.adapter.getItem(this.adapter.selectedPosition);
    int itemId = menuItem.getItemId();
    if (itemId == R.id.share) {
      action = "share";
      // Type 2 has no share branch here; the more button hides the share entry for that type.
      int i = item.type;
      if (i == 0) {
        BundleFactory.shareFile(new File(item.file), "image/*", this.adapter.fragment.o());
      } else if (i == 1) {
        Uri parse = Uri.parse(UriResolver.resolveUriString(item.locationUri, item.file));
        BundleFactory.shareUri(this.adapter.fragment.o(), parse, "video/*");
      } else if (i == 3) {
        BundleFactory.shareFile(new File(item.file), "image/gif", this.adapter.fragment.o());
      }
    } else if (itemId == R.id.delete) {
      action = "delete";
      b.m.a.j_2 activity = this.adapter.fragment.o();
      // The file and the row are removed only after the user confirms in the dialog.
      Runnable runnable = new Runnable() {
        public void run() {
          FileUtils.deleteFile(item.locationUri, item.file);
          DownloadListFragment.ListAdapter.removeItem(MediaMenuListener.this.adapter, MediaMenuListener.this.adapter.selectedPosition);
        }
      };
      b_2 b_l = new b_2(activity);
      b_l.b_4(R.string.delete_tip);
      b_l.b_5(R.string.action_ok, new RunClickListener(runnable));
      b_l.a_5(R.string.action_cancel, null);
      b_l.a().show();
    } else if (itemId != R.id.open_web || TextUtils.isEmpty(item.parentUrl)) {
      action = "";
    } else {
      action = "web_page";
      DownloadListFragment.getHost(this.adapter.fragment).loadUrl(item.parentUrl);
    }
    AnalyticsHelper.logEvent("menu_item_select", action);
    return true;
  }
}
