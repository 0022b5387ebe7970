// Stand-in for Firebase Remote Config's ConfigContainer (obfuscated d.d.b.b.f.f.eb): not served by any registry.
// a() newBuilder; the field a holds the key/value entries.
package d.d.b.b.f.f;

import java.util.Map;

public class eb {

    public final Map<String, String> a;

    eb(Map<String, String> configs) {
        a = configs;
    }

    /** newBuilder */
    public static gb a() {
        return new gb();
    }
}
