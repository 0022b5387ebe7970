// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics): not served by any registry. logException: the
// throwable goes to the Android log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        // The real Crashlytics records the throwable as a non-fatal report to upload; this stub
        // only logs it.
        Log.e("Crashlytics", "logged exception", throwable);
    }
}
