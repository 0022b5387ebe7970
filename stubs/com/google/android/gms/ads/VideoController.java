// Stand-in for Google Mobile Ads' VideoController (com.google.android.gms.ads.VideoController, 19.x): not served
// by any registry. The type UnifiedNativeAd.getVideoController() returns; a plain ad has none.
package com.google.android.gms.ads;

/**
 * Has no methods, unlike the real controller.
 */
public final class VideoController {
}
