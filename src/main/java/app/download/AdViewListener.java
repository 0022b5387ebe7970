/*
 * Reacts to the home banner's load result. On success the banner is added to the HomeFragment only
 * when isAdShowable allows it, and it is recorded in the fragment's adView field. A failure is
 * forwarded to the holder's loader.
 */
package app.download;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import app.video.AdHolder;

/**
 * Listens to the home banner: a loaded banner goes on top of the home screen while the fragment
 * can show ads; a failed one hands over to the holder's fallback loader, if any.
 */
public class AdViewListener extends AdListener {
    public final HomeFragment fragment;
    public final AdView adView;
    public final AdHolder holder;

    public AdViewListener(HomeFragment fragment, AdView adView, AdHolder holder) {
        this.fragment = fragment;
        this.adView = adView;
        this.holder = holder;
    }

    @Override
    public void onAdLoaded() {
        // Checking first keeps a banner that finishes loading after the fragment stopped showing
        // ads off the screen.
        if (HomeFragment.isAdShowable(fragment)) {
            HomeFragment.addAdView(fragment, adView);
            // AdFragment pauses, resumes and destroys the banner it holds.
            fragment.adView = adView;
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // With no loader set, the failure is dropped.
        if (holder.loader != null) {
            holder.loader.onAdFailedToLoad(errorCode);
        }
    }
}
