// Stand-in for ExoPlayer 2.9's DefaultBandwidthMeter: the initial-estimate tables its callers read (the country
// groups per network kind, and the estimates for Wi-Fi, 2G, 3G, 4G by group), its defaults, and its listeners.
package com.google.android.exoplayer2.upstream;

import android.os.Handler;

import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.EventDispatcher;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class DefaultBandwidthMeter implements BandwidthMeter {
    public static final long DEFAULT_INITIAL_BITRATE_ESTIMATE = 1_000_000;
    public static final int DEFAULT_SLIDING_WINDOW_MAX_WEIGHT = 2000;

    /** Initial bitrate group (0 fastest .. 4 slowest) per country code, for Wi-Fi, 2G, 3G and 4G. */
    public static final Map<String, int[]> DEFAULT_INITIAL_BITRATE_COUNTRY_GROUPS;
    /** Initial estimates in bit/s by group: Wi-Fi */
    public static final long[] DEFAULT_INITIAL_BITRATE_ESTIMATES_WIFI = {5_700_000, 3_400_000, 1_900_000, 1_000_000, 400_000};
    /** 2G */
    public static final long[] DEFAULT_INITIAL_BITRATE_ESTIMATES_2G = {169_000, 129_000, 114_000, 102_000, 87_000};
    /** 3G */
    public static final long[] DEFAULT_INITIAL_BITRATE_ESTIMATES_3G = {2_100_000, 1_300_000, 960_000, 770_000, 450_000};
    /** 4G */
    public static final long[] DEFAULT_INITIAL_BITRATE_ESTIMATES_4G = {6_900_000, 4_300_000, 2_700_000, 1_800_000, 1_000_000};

    static {
        Map<String, int[]> groups = new HashMap<>();
        groups.put("US", new int[]{1, 1, 2, 2});
        groups.put("CA", new int[]{0, 2, 1, 2});
        groups.put("GB", new int[]{0, 0, 1, 1});
        groups.put("DE", new int[]{0, 1, 1, 2});
        groups.put("FR", new int[]{1, 1, 2, 1});
        groups.put("RU", new int[]{0, 0, 1, 1});
        groups.put("UA", new int[]{0, 3, 2, 1});
        groups.put("BY", new int[]{0, 1, 3, 2});
        groups.put("KZ", new int[]{1, 2, 2, 2});
        groups.put("IN", new int[]{2, 1, 3, 3});
        groups.put("BR", new int[]{2, 2, 3, 2});
        groups.put("JP", new int[]{0, 3, 3, 2});
        DEFAULT_INITIAL_BITRATE_COUNTRY_GROUPS = Collections.unmodifiableMap(groups);
    }

    public final EventDispatcher<BandwidthMeter.EventListener> eventDispatcher = new EventDispatcher<>();

    /**
     * Keeps none of its arguments, unlike ExoPlayer, whose meter starts its bitrate estimate at
     * initialBitrateEstimate, weighs later transfers in a sliding window of maxWeight and times
     * them with the clock.
     */
    public DefaultBandwidthMeter(long initialBitrateEstimate, int maxWeight, Clock clock, Object unused) {
    }

    @Override
    public void addEventListener(Handler eventHandler, BandwidthMeter.EventListener eventListener) {
        eventDispatcher.addListener(eventHandler, eventListener);
    }
}
