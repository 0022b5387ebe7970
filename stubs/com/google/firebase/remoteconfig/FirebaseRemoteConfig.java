// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig): not served by
// any registry. The state and the obfuscated names live in d.d.c.i.a_2, which this class extends; both
// getInstance() and a_2.a() return the one instance. fetchAndActivate completes at the next frame and changes nothing.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.view.Choreographer;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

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

    /**
     * Nothing is fetched: the task completes with false (no new values were activated). A real fetch answers after
     * a round trip, later than the first frame of the screen that asked; this one answers at the next frame.
     */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> fetch = new TaskCompletionSource<>();
        Choreographer.getInstance().postFrameCallback(frameTimeNanos -> fetch.setResult(false));
        return fetch.getTask();
    }
}
