/*
 * Rebinds one row of the open quality dialog when a broadcast names a URL that is among the
 * pending media's qualities.
 */
package app.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.media.VideoUrl;

public class UrlMatchReceiver extends BroadcastReceiver {

    public final HomeFragment owner;

    public UrlMatchReceiver(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getStringExtra("_url");
        // Nothing happens unless a quality dialog and pending media both exist and the _url extra
        // is non-empty.
        if (HomeFragment.getQualityDialog(owner) != null)
            if (HomeFragment.getPendingMedia(owner) != null)
                if (!TextUtils.isEmpty(url)) {
                    for (VideoUrl item : HomeFragment.getPendingMedia(owner).qualities)
                        if (url.equals(item.url)) {
                            QualityDialog dlg = HomeFragment.getQualityDialog(owner);
                            if (dlg.isAdded() && dlg.qualityAdapter != null) {
                                // The row is found by the same quality object in the adapter's
                                // list; only the first matching quality is used, because the loop
                                // breaks after it.
                                int index = dlg.qualityAdapter.items.indexOf(item);
                                if (index >= 0)
                                    dlg.qualityAdapter.notifyItemChanged(index, null);
                            }
                            break;
                        }
                }
    }
}
