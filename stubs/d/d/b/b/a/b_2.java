// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads.AdListener, 19.x) under its obfuscated
// name d.d.b.b.a.b: not served by any registry. The real-named AdListener extends this class, so one listener
// type serves both names. The stand-in ad service calls a(int) onAdFailedToLoad, d() onAdLoaded, b() onAdClicked.
package d.d.b.b.a;

public abstract class b_2 {

    /** onAdFailedToLoad */
    public void a(int errorCode) {
    }

    /** onAdClicked */
    public void b() {
    }

    /** onAdLoaded */
    public void d() {
    }
}
