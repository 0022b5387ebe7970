// Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads.AdView, 19.x): not served by any
// registry. A FrameLayout; each load request is filled with one plain banner (a line of text) on the main
// thread, then the listener hears onAdLoaded; a click on the banner tells it b() (onAdClicked).
// Obfuscated members the callers use: a(request) loadAd, a() destroy, b() isLoading, c() pause, d() resume.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import d.d.b.b.a.b_2;
import d.d.b.b.a.e_2;

public class AdView extends FrameLayout {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public b_2 adListener;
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
                adListener.b();
        });
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(e_2 adSize) {
    }

    public void setAdListener(b_2 listener) {
        adListener = listener;
    }

    /** loadAd */
    public void a(AdRequest request) {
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
                adListener.d();
        });
    }

    /** destroy */
    public void a() {
        destroyed = true;
        loading = false;
        mainHandler.removeCallbacksAndMessages(null);
        removeAllViews();
        bannerText = null;
    }

    /** isLoading */
    public boolean b() {
        return loading;
    }

    /** pause */
    public void c() {
    }

    /** resume */
    public void d() {
    }
}
