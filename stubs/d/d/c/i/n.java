// Stand-in for Firebase Remote Config's setConfigSettingsAsync work (obfuscated d.d.c.i.n, a callable of
// FirebaseRemoteConfig): not served by any registry. There is no fetch to set up, so it does nothing.
package d.d.c.i;

import java.util.concurrent.Callable;

public final class n implements Callable<Void> {

    public n(a_2 config, f_2 settings) {
    }

    @Override
    public Void call() {
        return null;
    }
}
