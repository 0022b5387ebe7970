package app.ads;

import com.google.android.gms.ads.AdListener;

/**
 * Forwards load events for one unit id to NativeAdManager.
 */
public class NativeAdLoadListener extends AdListener {

    public final NativeAdManager manager;
    public final String adUnitId;

    public NativeAdLoadListener(NativeAdManager manager, String unitId) {
        this.manager = manager;
        adUnitId = unitId;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        NativeAdManager.onLoadFailed(manager, adUnitId);
    }

    @Override
    public void onAdClicked() {
        manager.clicks++;
        NativeAdManager.decrementReady(manager);
        NativeAdManager.decrementLoading(manager);

        // After onAdClicked() lowers both counters, the same unit reloads unless the manager is
        // loading or reloading is off.
        if (!NativeAdManager.isLoading(manager) && NativeAdManager.isReloadEnabled(manager)) {
            NativeAdManager.loadUnit(manager, adUnitId);
        }
    }
}
