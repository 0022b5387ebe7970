package app.media;

import android.view.View;

import com.google.android.gms.ads.AdView;

import d.d.b.b.a.b_2;

public class BannerAdListener extends b_2 {
    public final AdView adView;

    public BannerAdListener(BannerAdapter parent, AdView adView) {
        this.adView = adView;
    }

    /**
     * BannerAdapter creates the AdView INVISIBLE, and this callback makes it visible.
     */
    @Override
    public void d() {
        adView.setVisibility(View.VISIBLE);
    }
}
