// Stand-in for Firebase Remote Config's setConfigSettingsAsync work (obfuscated d.d.c.i.n, a callable of
// FirebaseRemoteConfig): not served by any registry. It stores the settings in the config.
package d.d.c.i;

import java.util.concurrent.Callable;

public final class n implements Callable<Void> {

    public final a_2 config;
    public final f_2 settings;

    public n(a_2 config, f_2 settings) {
        this.config = config;
        this.settings = settings;
    }

    @Override
    public Void call() {
        config.settings = settings;
        return null;
    }
}
