// Stand-in for Firebase Remote Config's ConfigContainer.Builder (obfuscated d.d.b.b.f.f.gb): not served by any
// registry. a(map) replaceConfigsWith, a() build (which, as the real one, goes through a JSONObject).
package d.d.b.b.f.f;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class gb {

    public Map<String, String> configs = new HashMap<>();

    /** replaceConfigsWith */
    public gb a(Map<String, String> map) {
        configs = new HashMap<>(map);
        return this;
    }

    /** build */
    public eb a() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : configs.entrySet())
            json.put(entry.getKey(), entry.getValue());
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, json.getString(key));
        }
        return new eb(values);
    }
}
