package app.ads;

import d.d.b.b.a.b_2;

/**
 * Forwards load events for one unit id to NativeAdManager.
 */
public class NativeAdLoadListener extends b_2 {

    public final NativeAdManager manager;
    public final String adUnitId;

    public NativeAdLoadListener(NativeAdManager manager, String unitId) {
        this.manager = manager;
        adUnitId = unitId;
    }

    @Override
    public void a(int errorCode) {
        NativeAdManager.onLoadFailed(manager, adUnitId);
    }

    @Override
    public void b() {
        manager.clicks++;
        NativeAdManager.decrementReady(manager);
        NativeAdManager.decrementLoading(manager);

        // After b() lowers both counters, the same unit reloads unless the manager is loading or
        // reloading is off.
        if (!NativeAdManager.isLoading(manager) && NativeAdManager.isReloadEnabled(manager)) {
            NativeAdManager.loadUnit(manager, adUnitId);
        }
    }
}
