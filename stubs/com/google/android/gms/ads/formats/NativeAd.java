// Stand-in for Google Mobile Ads' NativeAd (com.google.android.gms.ads.formats.NativeAd, 19.x): not served by any
// registry. Here only its Image, the type of a native ad's icon.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    /**
     * Lacks the real Image's getUri and getScale.
     */
    public static abstract class Image {

        public abstract Drawable getDrawable();
    }
}
