// Stand-in for Firebase Remote Config's settings (com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings,
// obfuscated d.d.c.i.f): not served by any registry. Builder field c = minimumFetchIntervalInSeconds.
package d.d.c.i;

public class f_2 {

    public f_2(Builder builder, Object unused) {
    }

    public static class Builder {
        public long c = 43200L;
    }
}
