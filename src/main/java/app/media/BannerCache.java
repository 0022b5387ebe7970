/*
 * Hands RecyclerView the stored view from BannerAdapter.bannerViews for a banner position; other
 * types, or a banner position not yet bound, get null so normal view creation applies.
 */
package app.media;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.videovk.downloader.R;

public class BannerCache extends RecyclerView.ViewCacheExtension {

    public final BannerAdapter adapter;

    public BannerCache(BannerAdapter bannerAdapter) {
        this.adapter = bannerAdapter;
    }

    @Override
    public View getViewForPositionAndType(RecyclerView.Recycler recycler, int position, int type) {
        if (type == R.layout.banner_item) {
            return adapter.bannerViews.get(position);
        }
        return null;
    }
}
