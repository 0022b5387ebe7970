// Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads.AdView, 19.x): not served by any
// registry. A FrameLayout; each load request is filled with one plain banner (a line of text) on the main
// thread, then the listener hears onAdLoaded; a click on the banner tells it onAdClicked.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public AdListener adListener;
    public TextView bannerText;
    public boolean loading;
    public boolean destroyed;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (adListener != null && bannerText != null)
                adListener.onAdClicked();
        });
    }

    /**
     * Keeps nothing, while the real view needs a unit id and a size set before loadAd and throws
     * IllegalStateException otherwise.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Never fails and never calls onAdFailedToLoad: every load shows the same line of text.
     */
    public void loadAd(AdRequest request) {
        if (destroyed)
            return;
        loading = true;
        mainHandler.post(() -> {
            loading = false;
            if (destroyed)
                return;
            if (bannerText == null) {
                bannerText = new TextView(getContext());
                bannerText.setGravity(Gravity.CENTER);
                bannerText.setTextColor(Color.DKGRAY);
                addView(bannerText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            bannerText.setText("Ad: a plain banner");
            if (adListener != null)
                adListener.onAdLoaded();
        });
    }

    public void destroy() {
        destroyed = true;
        loading = false;
        mainHandler.removeCallbacksAndMessages(null);
        removeAllViews();
        bannerText = null;
    }

    public boolean isLoading() {
        return loading;
    }

    public void pause() {
    }

    public void resume() {
    }
}
