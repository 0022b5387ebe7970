// Stand-in for Firebase Remote Config's continuation after setDefaultsAsync's put (obfuscated d.d.c.i.i, a
// lambda of FirebaseRemoteConfig): not served by any registry. The one instance is a.
package d.d.c.i;

public final class i_2 {

    public static final i_2 a = new i_2();
}
