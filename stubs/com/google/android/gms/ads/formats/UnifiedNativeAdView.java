// Stand-in for Google Mobile Ads' native ad view (com.google.android.gms.ads.formats.UnifiedNativeAdView, 19.x):
// not served by any registry. A FrameLayout that keeps the asset views it is given; setNativeAd registers the
// ad, and a click on any registered asset view is reported to the ad (performClick).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.LinkedHashSet;
import java.util.Set;

public class UnifiedNativeAdView extends FrameLayout {

    public UnifiedNativeAd nativeAd;
    public View headlineView;
    public View bodyView;
    public View callToActionView;
    public View iconView;
    public View priceView;
    public View storeView;
    public View starRatingView;
    public View advertiserView;
    public MediaView mediaView;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setPriceView(View view) {
        priceView = view;
    }

    public void setStoreView(View view) {
        storeView = view;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    /**
     * Records no impression: the real view also counts one when the ad is shown and reports clicks
     * to the ad server, while here a click on an asset view only reaches the ad's performClick.
     */
    public void setNativeAd(UnifiedNativeAd ad) {
        nativeAd = ad;
        Set<View> assetViews = new LinkedHashSet<>();
        for (View view : new View[]{headlineView, bodyView, callToActionView, iconView, priceView, storeView,
                starRatingView, advertiserView, mediaView}) {
            if (view != null)
                assetViews.add(view);
        }
        for (View view : assetViews) {
            view.setOnClickListener(v -> {
                if (nativeAd != null)
                    nativeAd.performClick(null);
            });
        }
    }
}
