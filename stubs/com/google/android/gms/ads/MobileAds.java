// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads.MobileAds, 19.x): not served by any
// registry. initialize: there is no ad service to reach; it logs that it was called.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    /**
     * Only logs, while the real call starts the SDK.
     */
    public static void initialize(Context context) {
        Log.i("Ads", "Mobile Ads stand-in initialized");
    }
}
