// Stand-in for Firebase Remote Config's ConfigCacheClient
// (com.google.firebase.remoteconfig.internal.ConfigCacheClient), here only the defaults cache: not served by any
// registry. put stores the container's entries as the values FirebaseRemoteConfig answers from.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class ConfigCacheClient {

    public final Map<String, String> values;

    public ConfigCacheClient(Map<String, String> values) {
        this.values = values;
    }

    public Task<ConfigContainer> put(ConfigContainer container, boolean updateInMemoryContainer) {
        // Ignores updateInMemoryContainer and writes no file, while Firebase's completes only
        // after storing to disk.
        synchronized (values) {
            values.clear();
            values.putAll(container.configs);
        }
        return Tasks.forResult(container);
    }
}
