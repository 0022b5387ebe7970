// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads.AdListener, 19.x): not served by any
// registry. The stand-in ad service calls onAdLoaded, onAdFailedToLoad(int) and onAdClicked; each does nothing
// unless overridden.
package com.google.android.gms.ads;

/**
 * Lacks the real class's onAdOpened, onAdClosed and onAdImpression.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClicked() {
    }

    public void onAdLoaded() {
    }
}
