/*
 * Shows one native ad in a card. setContentView inflates the card's layout and must run before
 * setNativeAd, which looks up the asset views in that layout. setNativeAd fills the asset views
 * from the ad, registers each one with the ad view, and finally hands the ad to it. The ad is kept
 * in nativeAd.
 */
package app.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.videovk.downloader.R;

/**
 * A small card showing one native ad on the home screen. The content layout holds a
 * UnifiedNativeAdView (native_ad_view) with ad_headline, ad_body, ad_call_to_action and
 * ad_app_icon.
 */
public class NativeAdCard extends FrameLayout {

    public View view;
    public UnifiedNativeAd nativeAd;

    public NativeAdCard(Context context) {
        super(context);
    }

    public void setContentView(int layout) {
        removeAllViews();
        // Inflating with attachToRoot false and then calling addView gives the content layout
        // params from this FrameLayout; removeAllViews keeps only one content view at a time.
        view = LayoutInflater.from(getContext()).inflate(layout, this, false);
        addView(view);
    }

    /**
     * Fills the content with the ad's assets and registers them with the ad; an asset the ad
     * lacks is hidden.
     */
    public void setNativeAd(UnifiedNativeAd ad) {
        nativeAd = ad;
        UnifiedNativeAdView adView = view.findViewById(R.id.native_ad_view);
        TextView headline = view.findViewById(R.id.ad_headline);
        TextView body = view.findViewById(R.id.ad_body);
        TextView callToAction = view.findViewById(R.id.ad_call_to_action);
        ImageView icon = view.findViewById(R.id.ad_app_icon);

        headline.setText(ad.getHeadline());
        adView.setHeadlineView(headline);
        showText(body, ad.getBody());
        adView.setBodyView(body);
        showText(callToAction, ad.getCallToAction());
        adView.setCallToActionView(callToAction);
        NativeAd.Image image = ad.getIcon();
        if (image != null) {
            icon.setImageDrawable(image.getDrawable());
            icon.setVisibility(VISIBLE);
        } else {
            icon.setVisibility(GONE);
        }
        // Every asset view is registered before adView.setNativeAd, so the ad view knows all of
        // its asset views when it receives the ad.
        adView.setIconView(icon);
        adView.setNativeAd(ad);
    }

    public static void showText(TextView view, String text) {
        view.setText(text);
        // Only a null text hides the view.
        view.setVisibility(text == null ? GONE : VISIBLE);
    }
}
