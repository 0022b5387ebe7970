// Stand-in for Firebase Remote Config's settings (com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings):
// not served by any registry. The callers set the Builder's minimumFetchInterval (in seconds) directly.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    /**
     * Ignores the builder, whose settings Firebase's keeps.
     */
    public FirebaseRemoteConfigSettings(Builder builder) {
    }

    public static class Builder {
        public long minimumFetchInterval = 43200L;
    }
}
