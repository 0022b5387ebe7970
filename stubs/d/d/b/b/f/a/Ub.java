// Stand-in for Google Mobile Ads' UnifiedNativeAd implementation (obfuscated d.d.b.b.f.a.Ub): not served by any
// registry. One plain ad: headline, body, call to action, a plain icon (field c), advertiser, store, price and
// star rating. A click reported through its view tells the loader's AdListener onAdClicked.
package d.d.b.b.f.a;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import d.d.b.b.a.b.j_2;
import d.d.b.b.a.b_2;

public class Ub extends j_2 {

    public final String headline;
    public final String body;
    public final String callToAction;
    public final String advertiser;
    public final String store;
    public final String price;
    public final Double starRating;
    /** The icon image. */
    public Xa c;
    public b_2 adListener;
    public boolean destroyed;

    public Ub(String headline, String body, String callToAction, Xa icon, String advertiser, String store,
              String price, Double starRating, b_2 adListener) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.c = icon;
        this.advertiser = advertiser;
        this.store = store;
        this.price = price;
        this.starRating = starRating;
        this.adListener = adListener;
    }

    /** The one plain ad the stand-in ad service fills every request with. */
    public static Ub plainAd(String adUnitId, b_2 adListener) {
        return new Ub("A plain ad", "This ad was filled by the local stand-in for unit " + adUnitId,
                "Install", new Xa(new ColorDrawable(Color.rgb(66, 133, 244))), "Advertiser", "Store", "Free",
                4.5, adListener);
    }

    @Override
    public void a() {
        destroyed = true;
        adListener = null;
    }

    @Override
    public String b() {
        return advertiser;
    }

    @Override
    public String c() {
        return body;
    }

    @Override
    public String d() {
        return callToAction;
    }

    @Override
    public String e() {
        return headline;
    }

    @Override
    public String f() {
        return price;
    }

    @Override
    public Double g() {
        return starRating;
    }

    @Override
    public String h() {
        return store;
    }

    @Override
    public Object i() {
        return null;
    }

    @Override
    public void performClick(Bundle clickData) {
        if (!destroyed && adListener != null)
            adListener.b();
    }
}
