// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig): not served by
// any registry. The state and the obfuscated names live in d.d.c.i.a_2, which this class extends; both
// getInstance() and a_2.a() return the one instance. fetchAndActivate completes at once and changes nothing.
package com.google.firebase.remoteconfig;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import d.d.c.i.a_2;

public class FirebaseRemoteConfig extends a_2 {

    public FirebaseRemoteConfig(Context context) {
        super(context);
    }

    public static FirebaseRemoteConfig getInstance() {
        return (FirebaseRemoteConfig) a_2.a();
    }

    public boolean getBoolean(String key) {
        return a(key);
    }

    public String getString(String key) {
        return b(key);
    }

    /** Nothing is fetched: the task completes with false (no new values were activated). */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }
}
