/*
 * Ad listener tied to one banner AdView; once its ad loads it makes that view visible, since
 * BannerAdapter adds each new banner as INVISIBLE.
 */
package app.media;

import android.view.View;

import com.google.android.gms.ads.AdView;

import com.google.android.gms.ads.AdListener;

public class BannerAdListener extends AdListener {
    public final AdView adView;

    public BannerAdListener(BannerAdapter parent, AdView adView) {
        this.adView = adView;
    }

    @Override
    public void onAdLoaded() {
        adView.setVisibility(View.VISIBLE);
    }
}
