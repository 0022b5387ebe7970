// Stand-in for Firebase Remote Config's ConfigContainer
// (com.google.firebase.remoteconfig.internal.ConfigContainer) and its Builder: not served by any registry.
// configs holds the key/value entries.
package com.google.firebase.remoteconfig.internal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConfigContainer {

    public final Map<String, String> configs;

    ConfigContainer(Map<String, String> configs) {
        this.configs = configs;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public Map<String, String> configs = new HashMap<>();

        public Builder replaceConfigsWith(Map<String, String> map) {
            configs = new HashMap<>(map);
            return this;
        }

        /** As the real one, it goes through a JSONObject. */
        public ConfigContainer build() throws JSONException {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, String> entry : configs.entrySet())
                json.put(entry.getKey(), entry.getValue());
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.getString(key));
            }
            // Only the entries are kept, while Firebase's container also records a fetch time.
            return new ConfigContainer(values);
        }
    }
}
