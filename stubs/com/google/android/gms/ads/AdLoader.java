// Stand-in for Google Mobile Ads' AdLoader (com.google.android.gms.ads.AdLoader, 19.x): not served by any
// registry. Each load request is filled with one plain native ad (PlainNativeAd: headline, body, call to action,
// a plain icon, advertiser, store, price and star rating) handed to the OnUnifiedNativeAdLoadedListener on the
// main thread; a click reported through the ad's view tells the loader's AdListener onAdClicked.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final String adUnitId;
    public final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;
    public final AdListener adListener;
    public int pendingLoads;

    AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        loadedListener = builder.loadedListener;
        adListener = builder.adListener;
    }

    public boolean isLoading() {
        return pendingLoads > 0;
    }

    /**
     * Ignores the request and reaches no ad server: each call is answered on a later turn of the
     * main thread with the same fixed ad, so onAdFailedToLoad is never heard, unlike the real
     * loader, which can fail to fill.
     */
    public void loadAd(AdRequest request) {
        pendingLoads++;
        mainHandler.post(() -> {
            pendingLoads--;
            if (loadedListener != null)
                loadedListener.onUnifiedNativeAdLoaded(PlainNativeAd.plainAd(adUnitId, adListener));
        });
    }

    public static class Builder {

        public final Context context;
        public final String adUnitId;
        public UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;
        public AdListener adListener;

        public Builder(Context context, String adUnitId) {
            if (context == null)
                throw new NullPointerException("context cannot be null");
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            loadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    /** The one plain ad the stand-in ad service fills every request with. */
    public static class PlainNativeAd extends UnifiedNativeAd {

        public final String headline;
        public final String body;
        public final String callToAction;
        public final NativeAd.Image icon;
        public final String advertiser;
        public final String store;
        public final String price;
        public final Double starRating;
        public AdListener adListener;
        public boolean destroyed;

        public PlainNativeAd(String headline, String body, String callToAction, NativeAd.Image icon,
                             String advertiser, String store, String price, Double starRating,
                             AdListener adListener) {
            this.headline = headline;
            this.body = body;
            this.callToAction = callToAction;
            this.icon = icon;
            this.advertiser = advertiser;
            this.store = store;
            this.price = price;
            this.starRating = starRating;
            this.adListener = adListener;
        }

        /**
         * The real SDK has no such ad; its native ads come filled by the ad server, while this one
         * has fixed texts, a solid-colour icon and a 4.5 rating.
         */
        public static PlainNativeAd plainAd(String adUnitId, AdListener adListener) {
            return new PlainNativeAd("A plain ad", "This ad was filled by the local stand-in for unit " + adUnitId,
                    "Install", new PlainImage(new ColorDrawable(Color.rgb(66, 133, 244))), "Advertiser", "Store",
                    "Free", 4.5, adListener);
        }

        @Override
        public String getHeadline() {
            return headline;
        }

        @Override
        public String getBody() {
            return body;
        }

        @Override
        public NativeAd.Image getIcon() {
            return icon;
        }

        @Override
        public String getCallToAction() {
            return callToAction;
        }

        @Override
        public String getAdvertiser() {
            return advertiser;
        }

        @Override
        public Double getStarRating() {
            return starRating;
        }

        @Override
        public String getStore() {
            return store;
        }

        @Override
        public String getPrice() {
            return price;
        }

        @Override
        public VideoController getVideoController() {
            return null;
        }

        @Override
        public void destroy() {
            destroyed = true;
            adListener = null;
        }

        @Override
        public void performClick(Bundle clickData) {
            if (!destroyed && adListener != null)
                adListener.onAdClicked();
        }
    }

    /** A native ad image that is only a drawable. */
    public static class PlainImage extends NativeAd.Image {

        public final Drawable drawable;

        public PlainImage(Drawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }
    }
}
