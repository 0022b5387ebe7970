// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig, here under its
// obfuscated name d.d.c.i.a; the real name is the subclass FirebaseRemoteConfig, and both getters return the one
// instance): not served by any registry. It answers from the defaults the app sets (app.media.Analytics parses
// res/xml/remote_config_defaults and puts them through f); a fetch changes nothing.
// Obfuscated members the callers use: a() getInstance, a(key) getBoolean, a the context, c the executor for
// background work, f the defaults cache (a(container, write) put, then a(i_2.a) its success continuation).
package d.d.c.i;

import android.app.ActivityThread;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import d.d.b.b.f.f.eb;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class a_2 {

    public static final Pattern TRUE_REGEX = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    public final Context a;
    public final Executor c;
    public final DefaultsCache f = new DefaultsCache();
    public final Map<String, String> defaults = new HashMap<>();

    protected a_2(Context context) {
        a = context;
        c = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "remote-config");
            thread.setDaemon(true);
            return thread;
        });
    }

    /** getInstance */
    public static synchronized a_2 a() {
        if (instance == null)
            instance = new FirebaseRemoteConfig(ActivityThread.currentApplication());
        return instance;
    }

    /** getBoolean: true for 1, true, t, yes, y, on (any case); false for any other value or none. */
    public boolean a(String key) {
        String value;
        synchronized (defaults) {
            value = defaults.get(key);
        }
        return value != null && TRUE_REGEX.matcher(value).matches();
    }

    /** getString: the value, or "" for none. */
    public String b(String key) {
        String value;
        synchronized (defaults) {
            value = defaults.get(key);
        }
        return value != null ? value : "";
    }

    /** The defaults cache: put(container) stores the container's entries as the defaults. */
    public class DefaultsCache {

        public DefaultsCache a(eb container, boolean write) {
            synchronized (defaults) {
                defaults.clear();
                defaults.putAll(container.a);
            }
            return this;
        }

        /** onSuccessTask: the put above has completed. */
        public Task<Void> a(i_2 continuation) {
            return Tasks.forResult(null);
        }
    }
}
