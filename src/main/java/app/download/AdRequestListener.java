/*
 * Retries native ad loading for a HomeFragment: each failed load, while the fragment is attached,
 * builds a fresh loader and loads the same stored AdRequest again, so each failure leads to
 * another attempt.
 */
package app.download;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class AdRequestListener extends AdListener {
    public final HomeFragment owner;
    public final AdRequest request;

    public AdRequestListener(HomeFragment owner, AdRequest request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void onAdFailedToLoad(int loadAdError) {
        // Nothing happens while owner.getActivity() returns null.
        if (owner.getActivity() != null) {
            HomeFragment.buildNativeAdLoader(owner).build().loadAd(request);
        }
    }
}
