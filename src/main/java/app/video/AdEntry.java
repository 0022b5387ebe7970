package app.video;

import d.d.b.b.a.b.j_2;

/**
 * Wraps one loaded native ad; expired entries are reloaded instead of reused.
 */
public class AdEntry {
    public j_2 nativeAd;
    public boolean expired;
    public AdEntry(j_2 ad) {
        nativeAd = ad;
    }
}
