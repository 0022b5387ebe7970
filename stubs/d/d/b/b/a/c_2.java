// Stand-in for Google Mobile Ads' AdLoader (com.google.android.gms.ads.AdLoader, 19.x) under its obfuscated name
// d.d.b.b.a.c: not served by any registry. Each load request is filled with one plain native ad (see
// d.d.b.b.f.a.Ub) handed to the OnUnifiedNativeAdLoadedListener on the main thread.
// Obfuscated members the callers use: a() isLoading, a(request) loadAd; Builder a(listener) forUnifiedNativeAd,
// a(adListener) withAdListener, a() build.
package d.d.b.b.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

import d.d.b.b.a.b.j_2;
import d.d.b.b.f.a.Ub;

public class c_2 {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final String adUnitId;
    public final j_2.OnUnifiedNativeAdLoadedListener loadedListener;
    public final b_2 adListener;
    public int pendingLoads;

    c_2(Builder builder) {
        adUnitId = builder.adUnitId;
        loadedListener = builder.loadedListener;
        adListener = builder.adListener;
    }

    /** isLoading */
    public boolean a() {
        return pendingLoads > 0;
    }

    /** loadAd */
    public void a(AdRequest request) {
        pendingLoads++;
        mainHandler.post(() -> {
            pendingLoads--;
            if (loadedListener != null)
                loadedListener.onUnifiedNativeAdLoaded(Ub.plainAd(adUnitId, adListener));
        });
    }

    public static class Builder {

        public final Context context;
        public final String adUnitId;
        public j_2.OnUnifiedNativeAdLoadedListener loadedListener;
        public b_2 adListener;

        public Builder(Context context, String adUnitId) {
            if (context == null)
                throw new NullPointerException("context cannot be null");
            this.context = context;
            this.adUnitId = adUnitId;
        }

        /** forUnifiedNativeAd */
        public Builder a(j_2.OnUnifiedNativeAdLoadedListener listener) {
            loadedListener = listener;
            return this;
        }

        /** withAdListener */
        public Builder a(b_2 listener) {
            adListener = listener;
            return this;
        }

        /** build */
        public c_2 a() {
            return new c_2(this);
        }
    }
}
