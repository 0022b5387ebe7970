// Stand-in for the work of Firebase Remote Config's setConfigSettingsAsync (a callable of FirebaseRemoteConfig
// that stores the settings, run on its executor): not served by any registry. There is no fetch to set up, so it
// does nothing.
package com.google.firebase.remoteconfig;

import java.util.concurrent.Callable;

public final class SetConfigSettingsCall implements Callable<Void> {

    public SetConfigSettingsCall(FirebaseRemoteConfig config, FirebaseRemoteConfigSettings settings) {
    }

    @Override
    public Void call() {
        return null;
    }
}
