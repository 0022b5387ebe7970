// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads.AdRequest, 19.x): not served by any
// registry. The obfuscated d.d.b.b.a.d_2 extends it, and Builder.a() (build) returns one.
package com.google.android.gms.ads;

import d.d.b.b.a.d_2;

public class AdRequest {

    public static class Builder {

        /** build */
        public d_2 a() {
            return new d_2();
        }
    }
}
