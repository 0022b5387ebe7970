// Stand-in for Google Mobile Ads' native ad (com.google.android.gms.ads.formats.UnifiedNativeAd, 19.x): not
// served by any registry. The obfuscated d.d.b.b.a.b.j_2 extends it with the getters the callers use;
// d.d.b.b.f.a.Ub is the one implementation.
package com.google.android.gms.ads.formats;

import android.os.Bundle;

public abstract class UnifiedNativeAd {

    /** A click on one of the ad's views: the ad's AdListener hears onAdClicked. */
    public abstract void performClick(Bundle clickData);
}
