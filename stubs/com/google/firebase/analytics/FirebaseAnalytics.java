// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): not served by any
// registry. Each event and user property goes to the Android log.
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

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        // Kept only in this object, unlike Firebase, which persists the setting across app
        // launches.
        collectionEnabled = enabled;
    }

    public void setUserProperty(String name, String value) {
        if (collectionEnabled)
            Log.i(TAG, "user property " + name + " = " + value);
    }
}
