// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads.AdListener, 19.x): not served by any
// registry. It extends the obfuscated d.d.b.b.a.b_2 that the stand-in ad service calls, and passes each call on
// to the real-named callback.
package com.google.android.gms.ads;

import d.d.b.b.a.b_2;

public abstract class AdListener extends b_2 {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    @Override
    public void a(int errorCode) {
        onAdFailedToLoad(errorCode);
    }

    @Override
    public void d() {
        onAdLoaded();
    }
}
