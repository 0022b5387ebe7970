package app.media;

import android.view.View;

import b.b.a.l;

import com.ixretra.TemplateViewOfficial;

import app.video.AdEntry;
import app.ads.AdLoadCallbacks;

/**
 * The ad is shown only if the dialog is still open when it arrives. Otherwise the view keeps its
 * visibility.
 */
public final class AdDisplayListener implements AdLoadCallbacks.NativeAdListener {
    public final TemplateViewOfficial adView;
    public final l dialog;

    public AdDisplayListener(l dialog, TemplateViewOfficial adView) {
        this.dialog = dialog;
        this.adView = adView;
    }

    @Override
    public void onAdLoaded(AdEntry ad) {
        if (dialog.isShowing()) {
            adView.setVisibility(View.VISIBLE);
            adView.populateNativeAd(ad);

        }
    }
}
