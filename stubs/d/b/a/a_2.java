// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics, here under its obfuscated name d.b.a.a):
// not served by any registry. a(Throwable) = logException: the throwable goes to the Android log.
package d.b.a;

import android.util.Log;

public class a_2 {

    public static void a(Throwable throwable) {
        Log.e("Crashlytics", "logged exception", throwable);
    }
}
