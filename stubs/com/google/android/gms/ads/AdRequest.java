// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads.AdRequest, 19.x): not served by any
// registry. A request carries nothing; Builder.build() makes one.
package com.google.android.gms.ads;

/**
 * Holds none of the real request's targeting settings.
 */
public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
