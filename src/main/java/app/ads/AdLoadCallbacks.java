package app.ads;

import app.video.AdEntry;

public interface AdLoadCallbacks {
    /**
     * Hears the ad loaded for it; NativeAdManager casts these listeners to AdDisplayListener.
     */
    public static interface NativeAdListener {
        void onAdLoaded(AdEntry ad);
    }
}
