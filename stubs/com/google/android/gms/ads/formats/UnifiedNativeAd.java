// Stand-in for Google Mobile Ads' native ad (com.google.android.gms.ads.formats.UnifiedNativeAd, 19.x): not
// served by any registry. The stand-in AdLoader fills each request with one plain implementation.
package com.google.android.gms.ads.formats;

import android.os.Bundle;

import com.google.android.gms.ads.VideoController;

/**
 * Declares only some of the real ad's members; its images and extras are absent.
 */
public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract NativeAd.Image getIcon();

    public abstract String getCallToAction();

    public abstract String getAdvertiser();

    public abstract Double getStarRating();

    public abstract String getStore();

    public abstract String getPrice();

    /** A plain ad has no video, so there is none (null). */
    public abstract VideoController getVideoController();

    public abstract void destroy();

    /** A click on one of the ad's views: the ad's AdListener hears onAdClicked. */
    public abstract void performClick(Bundle clickData);

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
