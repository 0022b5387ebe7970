package app.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.videovk.downloader.R;

import d.d.b.b.a.b.j_2;
import d.d.b.b.f.a.Ub;
import d.d.b.b.f.a.Xa;

/**
 * A small card showing one native ad on the home screen. The content layout holds a
 * UnifiedNativeAdView (native_ad_view) with ad_headline, ad_body, ad_call_to_action and
 * ad_app_icon.
 */
public class NativeAdCard extends FrameLayout {

    public View view;
    public j_2 nativeAd;

    public NativeAdCard(Context context) {
        super(context);
    }

    public void setContentView(int layout) {
        removeAllViews();
        view = LayoutInflater.from(getContext()).inflate(layout, this, false);
        addView(view);
    }

    /**
     * Fills the content with the ad's assets and registers them with the ad; an asset the ad
     * lacks is hidden.
     */
    public void setNativeAd(j_2 ad) {
        nativeAd = ad;
        UnifiedNativeAdView adView = view.findViewById(R.id.native_ad_view);
        TextView headline = view.findViewById(R.id.ad_headline);
        TextView body = view.findViewById(R.id.ad_body);
        TextView callToAction = view.findViewById(R.id.ad_call_to_action);
        ImageView icon = view.findViewById(R.id.ad_app_icon);

        headline.setText(ad.e());
        adView.setHeadlineView(headline);
        showText(body, ad.c());
        adView.setBodyView(body);
        showText(callToAction, ad.d());
        adView.setCallToActionView(callToAction);
        Xa image = ((Ub) ad).c;
        if (image != null) {
            icon.setImageDrawable(image.b);
            icon.setVisibility(VISIBLE);
        } else {
            icon.setVisibility(GONE);
        }
        adView.setIconView(icon);
        adView.setNativeAd(ad);
    }

    public static void showText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null ? GONE : VISIBLE);
    }
}
