// Stand-in for Google Mobile Ads' UnifiedNativeAd under its obfuscated name d.d.b.b.a.b.j: not served by any
// registry. It is a com.google.android.gms.ads.formats.UnifiedNativeAd; d.d.b.b.f.a.Ub implements it.
// a destroy, b getAdvertiser, c getBody, d getCallToAction, e getHeadline, f getPrice, g getStarRating,
// h getStore, i getVideoController.
package d.d.b.b.a.b;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public abstract class j_2 extends UnifiedNativeAd {

    public abstract void a();

    public abstract String b();

    public abstract String c();

    public abstract String d();

    public abstract String e();

    public abstract String f();

    public abstract Double g();

    public abstract String h();

    /** getVideoController: a plain ad has no video, so there is none (null). */
    public abstract Object i();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(j_2 unifiedNativeAd);
    }
}
