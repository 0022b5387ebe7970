/*
 * Holds one public reference to an AdMob AdListener, with no behavior.
 */
package app.video;

import com.google.android.gms.ads.AdListener;

public class AdHolder {
    public AdListener loader;
}
