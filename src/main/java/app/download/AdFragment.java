package app.download;

import android.content.Context;

import b.m.a.h_2;

import com.google.android.gms.ads.AdView;

/**
 * Handles propagating lifecycle callbacks to the ad view.
 */
public class AdFragment extends h_2 {

    public AdView adView;
    public BrowserView host;

    public AdFragment() {
    }

    @Override
    public void a(Context context) {
        // host is set only when attached to a BrowserView.
        if (context instanceof BrowserView) {
            host = (BrowserView) context;
        }
        super.a(context);
    }

    @Override
    public void K() {
        F = true;
        // Each call to adView is skipped while no ad view exists.
        if (adView != null) {
            adView.c();
        }
    }

    @Override
    public void I() {
        F = true;
        if (adView != null) {
            adView.a();
        }
    }

    @Override
    public void L() {
        F = true;
        if (adView != null) {
            adView.d();
        }
    }

    /**
     * host is dereferenced without a check, so this requires attachment to a BrowserView. It is
     * cleared afterwards.
     */
    @Override
    public void J() {
        host.showFragment(this);
        host = null;
        F = true;
    }
}
