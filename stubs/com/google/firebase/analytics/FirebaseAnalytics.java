// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): not served by any
// registry. Each event and user property goes to the Android log. The obfuscated names the callers
// use: a(boolean) setAnalyticsCollectionEnabled, a(name, value) setUserProperty, a(event, bundle) logEvent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    public static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    public boolean collectionEnabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (collectionEnabled)
            Log.i(TAG, "event " + name + (params != null ? " " + params : ""));
    }

    /** setAnalyticsCollectionEnabled */
    public void a(boolean enabled) {
        collectionEnabled = enabled;
    }

    /** setUserProperty */
    public void a(String name, String value) {
        if (collectionEnabled)
            Log.i(TAG, "user property " + name + " = " + value);
    }

    /** logEvent */
    public void a(String name, Bundle params) {
        logEvent(name, params);
    }
}
