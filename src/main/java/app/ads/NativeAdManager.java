/*
 * Loads AdMob native ads for each unit id, caches one ad per unit and gives it to whoever asked
 * for it. Callers pass a short key, and adUnitIds turns it into a unit id. requestAd shows a
 * cached ad at once, or it calls startLoad and keeps the callback in pendingListeners. The
 * callback leaves pendingListeners when the ad arrives or when onLoadFailed removes it.
 * getInstance holds one shared instance, and NativeAdLoadListener lowers its counters and may
 * reload after a click.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.video.downloader.SelfApplication;

import app.video.AdEntry;
import app.media.AdDisplayListener;
import app.media.Analytics;
import app.media.AppHelper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.AdLoader;

import java.util.HashMap;

public class NativeAdManager implements AdLoadCallbacks {

    public static NativeAdManager instance;

    public int readyCount;
    public int loadingCount;
    public AdLoader adLoader;

    /**
     * Keyed by unit id, one entry per unit; a new load replaces the entry, and showing an ad does
     * not remove it, so the same ad can be shown again.
     */
    public HashMap<String, AdEntry> adCache = new HashMap<>();
    /**
     * Keyed by unit id, so a second request for a unit that is still loading replaces the earlier
     * callback.
     */
    public HashMap<String, NativeAdListener> pendingListeners = new HashMap<>();
    public boolean loading;
    public boolean reloadEnabled = true;
    /**
     * Set once the back-press ad was offered, so it is offered once per screen.
     */
    public boolean adShown;
    /**
     * Ads shown and clicked since the main screen opened; it logs and resets them when it closes.
     */
    public int impressions;
    public int clicks;

    public static HashMap<String, String> adUnitIds = new HashMap<>();

    public String currentUnitId;

    static {
        // Registers the unit id that the key "quality" resolves to in preload and requestAd.
        adUnitIds.put("quality", "ca-app-pub-0000000000000000/0000000000");
    }

    public static NativeAdManager getInstance() {
        if (instance == null)
            instance = new NativeAdManager();
        return instance;
    }

    public static void loadUnit(NativeAdManager manager, String unitId) {
        manager.startLoad(unitId);
    }

    public void preload(String... adUnitKeys) {
        for (String key : adUnitKeys) {
            String unitId = adUnitIds.get(key);
            AdEntry ad = adCache.get(unitId);
            // Loads only units with no cached ad or a stale one, so repeated preloads do not fetch
            // again.
            if (ad == null || ad.expired)
                startLoad(unitId);
        }
    }

    public void requestAd(String adUnitKey, NativeAdListener callback) {
        String unitId = adUnitIds.get(adUnitKey);
        if (!TextUtils.isEmpty(unitId)) {
            AdEntry ad = adCache.get(unitId);
            if (ad != null && !ad.expired) {
                // The callback must be an AdDisplayListener here, or the cast throws
                // ClassCastException.
                AdDisplayListener displayListener = (AdDisplayListener) callback;
                // The ad is placed only while the listener's dialog is on screen, but readyCount
                // rises either way.
                if (displayListener.dialog.isShowing()) {
                    displayListener.adView.setVisibility(View.VISIBLE);
                    displayListener.adView.populateNativeAd(ad);
                    impressions++;
                }
                readyCount++;
            } else {
                boolean loadingItem = adLoader != null && adLoader.isLoading();
                // While another unit is loading, the request is dropped
                if (loadingItem && !unitId.equals(currentUnitId))
                    return;
                if (!loadingItem) {
                    loading = false;
                    startLoad(unitId);
                }
                // Reached both when a load has just started and when the same unit is already
                // loading; in both cases the callback waits here for the loaded ad.
                pendingListeners.put(unitId, callback);
            }
        }
    }

    public final void startLoad(String unitId) {
        final long startTime = System.currentTimeMillis();
        currentUnitId = unitId;
        Context context = SelfApplication.instance;
        AdLoader.Builder builder = new AdLoader.Builder(context, unitId);
        // Runs when the ad arrives. It logs the milliseconds since startLoad and caches the ad. If
        // a callback is still waiting, it hands the ad to that callback and counts it as ready.
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener = unifiedNativeAd -> {
            int delay = (int) (System.currentTimeMillis() - startTime);
            Analytics.logEvent("n_load_time", delay);
            adCache.put(unitId, new AdEntry(unifiedNativeAd));
            NativeAdListener listener = pendingListeners.remove(unitId);
            if (listener != null) {
                AdEntry ad = adCache.get(unitId);
                ((AdDisplayListener) listener).onAdLoaded(ad);
                readyCount++;
            }
        };
        builder.forUnifiedNativeAd(loadedListener);

        NativeAdLoadListener loadListener = new NativeAdLoadListener(this, unitId);
        builder.withAdListener(loadListener);

        AdLoader loader;
        loader = builder.build();
        adLoader = loader;
        adLoader.loadAd(AppHelper.adRequestBuilder().build());
        // Each start raises loadingCount; NativeAdLoadListener.onAdClicked() lowers it.
        loadingCount++;
    }

    public static void onLoadFailed(NativeAdManager manager, String unitId) {
        // Drops the waiting callback so it is never called; the cached entry for the unit stays as
        // it was.
        manager.pendingListeners.remove(unitId);
    }

    public static int decrementReady(NativeAdManager m) {
        // Post-decrement, so it returns the count before lowering it: with readyCount 3 it returns
        // 3 and leaves 2.
        return m.readyCount--;
    }

    public static int decrementLoading(NativeAdManager m) {
        return m.loadingCount--;
    }

    public static boolean isLoading(NativeAdManager m) {
        return m.loading;
    }

    public static boolean isReloadEnabled(NativeAdManager m) {
        return m.reloadEnabled;
    }
}
