/*
 * Wraps a loaded native ad with a stale flag that NativeAdManager checks before reuse.
 */
package app.video;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdEntry {
    public UnifiedNativeAd nativeAd;
    public boolean expired;
    public AdEntry(UnifiedNativeAd ad) {
        nativeAd = ad;
    }
}
