/*
 * Shows a loaded native ad in the ad view of a dialog. It counts one impression on the shared ad
 * manager, but only while that dialog is still on screen.
 */
package app.media;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ixretra.TemplateViewOfficial;

import app.video.AdEntry;
import app.ads.AdLoadCallbacks;
import app.ads.NativeAdManager;

public final class AdDisplayListener implements AdLoadCallbacks.NativeAdListener {
    public final TemplateViewOfficial adView;
    public final AlertDialog dialog;

    public AdDisplayListener(AlertDialog dialog, TemplateViewOfficial adView) {
        this.dialog = dialog;
        this.adView = adView;
    }

    @Override
    public void onAdLoaded(AdEntry ad) {
        // An ad that loads after the dialog has closed is dropped, so the view stays as it was and
        // the impression count does not change.
        if (dialog.isShowing()) {
            adView.setVisibility(View.VISIBLE);
            adView.populateNativeAd(ad);
            NativeAdManager.getInstance().impressions++;

        }
    }
}
