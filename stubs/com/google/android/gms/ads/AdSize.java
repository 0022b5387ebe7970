// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads.AdSize, 19.x): not served by any registry.
// BANNER (320x50 dp), SMART_BANNER (full width, auto height).
package com.google.android.gms.ads;

/**
 * Carries no width or height, unlike the real AdSize.
 */
public final class AdSize {

    public static final AdSize BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();
}
