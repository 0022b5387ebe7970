/*
 * Wraps another RecyclerView adapter and inserts a banner ad after every eight items. Positions
 * map to the wrapped adapter by subtracting the banners before them, both for binding and for
 * clicks. Each banner's item view is kept by position in bannerViews, and BannerCache returns it,
 * so a banner loads its ad once and is only resumed on later binds.
 */
package app.media;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.videovk.downloader.R;

import app.download.SelectAdapter;
import com.google.android.gms.ads.AdSize;

import java.util.HashMap;

public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final int bannerInterval;
    public RecyclerView.Adapter adapter;
    public AdSize adSize;
    public final SelectAdapter.OnSelectedListener<Integer> clickListener;
    /**
     * Banner item views keyed by adapter position, filled on first bind and read by BannerCache.
     */
    public HashMap<Integer, View> bannerViews = new HashMap<>();

    public BannerAdapter(RecyclerView.Adapter adapter, RecyclerView recyclerView, SelectAdapter.OnSelectedListener<Integer> clickListener) {
        this.adapter = adapter;
        this.clickListener = clickListener;
            bannerInterval = 8;
        recyclerView.setViewCacheExtension(new BannerCache(this));
    }

    @Override
    public int getItemViewType(int position) {
        // Position 8 gives (8+1) % 9 == 0, a banner; position 10 maps to wrapped item 10 - 10/9 =
        // 9.
        return (position + 1) % (bannerInterval + 1) == 0 ? R.layout.banner_item : adapter.getItemViewType(position - position / (bannerInterval + 1));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final int type = getItemViewType(position);

        if (type == R.layout.banner_item) {
            final View recycledBanner = this.bannerViews.get(position);
            AdView adView = recycledBanner != null ? (AdView) recycledBanner.findViewById(R.id.banner_item_id) : null;
            if (adView == null) {
                adView = new AdView(holder.itemView.getContext());
                adView.setId(R.id.banner_item_id);
                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

                // adSize has to be set before the first banner binds.
                adView.setAdSize(adSize);
                // Stays hidden until BannerAdListener sees the load finish; the item view is cast
                // to ViewGroup, so the banner_item root must be one.
                adView.setVisibility(View.INVISIBLE);
                ((ViewGroup) holder.itemView).addView(adView);
                adView.loadAd(AppHelper.adRequestBuilder().build());
                adView.setAdListener(new BannerAdListener(this, adView));
                this.bannerViews.put(position, holder.itemView);

            } else if (!adView.isLoading()) {
                // A banner already bound at this position is resumed, unless its ad is still
                // loading.
                adView.resume();
            }
            return;
        }
        this.adapter.onBindViewHolder(holder, position - position / (bannerInterval + 1));
    }

    @Override
    public int getItemCount() {
        int count = this.adapter.getItemCount();
        // 16 items give 18 positions, with banners at 8 and 17; 7 items give no banner.
        return count + count / bannerInterval;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        if (type == R.layout.banner_item) {
            return new BannerHolder(AppHelper.inflate(parent, R.layout.banner_item));
        }

        RecyclerView.ViewHolder vh = this.adapter.onCreateViewHolder(parent, type);
        // Clicks report the wrapped adapter's index through the same mapping as binding.
        BannerAdapter parent2 = this;
        vh.itemView.setOnClickListener(v -> clickListener.onSelected(vh.getAdapterPosition() -
                vh.getAdapterPosition() / (parent2.bannerInterval + 1)));
        return vh;
    }

    class BannerHolder extends RecyclerView.ViewHolder {
        public BannerHolder(View itemView) {
            super(itemView);
            // Not recycled, so a banner view never moves to another position.
            setIsRecyclable(false);
        }
    }
}
