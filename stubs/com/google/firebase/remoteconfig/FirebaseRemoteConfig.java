// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig): not served by any
// registry. It answers from the defaults the app sets (app.media.Analytics parses res/xml/remote_config_defaults
// and puts them through defaultConfigsCache); fetchAndActivate completes at the next frame and changes nothing.
// The callers also reach context, executor (for background work) and defaultConfigsCache.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.Context;
import android.view.Choreographer;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

    public static final Pattern TRUE_REGEX = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    public final Context context;
    public final Executor executor;
    public final Map<String, String> defaults = new HashMap<>();
    public final ConfigCacheClient defaultConfigsCache = new ConfigCacheClient(defaults);

    protected FirebaseRemoteConfig(Context context) {
        this.context = context;
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "remote-config");
            thread.setDaemon(true);
            return thread;
        });
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null)
            instance = new FirebaseRemoteConfig(ActivityThread.currentApplication());
        return instance;
    }

    /** True for 1, true, t, yes, y, on (any case); false for any other value or none. */
    public boolean getBoolean(String key) {
        String value;
        synchronized (defaults) {
            value = defaults.get(key);
        }
        return value != null && TRUE_REGEX.matcher(value).matches();
    }

    /** The value, or "" for none. */
    public String getString(String key) {
        String value;
        synchronized (defaults) {
            value = defaults.get(key);
        }
        return value != null ? value : "";
    }

    /**
     * Nothing is fetched: the task completes with false (no new values were activated). A real fetch answers after
     * a round trip, later than the first frame of the screen that asked; this one answers at the next frame.
     */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> fetch = new TaskCompletionSource<>();
        // Choreographer.getInstance throws on a thread without a Looper, so unlike Firebase's
        // fetchAndActivate, which any thread may call, this one must be called on a Looper thread
        // such as the main one.
        Choreographer.getInstance().postFrameCallback(frameTimeNanos -> fetch.setResult(false));
        return fetch.getTask();
    }
}
