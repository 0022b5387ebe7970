// Stand-in for Google Mobile Ads' initializer (MobileAds.initialize, obfuscated d.d.b.b.f.a.C): not served by any
// registry. a() the one instance, a(context, appId, settings, listener) initialize: there is no ad service to
// reach; it logs that it was called.
package d.d.b.b.f.a;

import android.content.Context;
import android.util.Log;

public class C {

    private static C instance;

    public static synchronized C a() {
        if (instance == null)
            instance = new C();
        return instance;
    }

    /** MobileAds.initialize */
    public void a(Context context, String appId, Object settings, Object listener) {
        Log.i("Ads", "Mobile Ads stand-in initialized");
    }
}
