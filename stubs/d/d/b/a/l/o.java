// Stand-in for ExoPlayer 2.9's DefaultBandwidthMeter (obfuscated d.d.b.a.l.o): the initial-estimate tables its callers read (a: country -> group per network kind; b, c, d, e: estimates for Wi-Fi, 2G, 3G, 4G by group), and its listeners (f).
package d.d.b.a.l;

import android.os.Handler;

import d.d.b.a.m.EventDispatcher;
import d.d.b.a.m.g_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class o implements d_2 {
    /** Initial bitrate group (0 fastest .. 4 slowest) per country code, for Wi-Fi, 2G, 3G and 4G. */
    public static final Map<String, int[]> a;
    /** Initial estimates in bit/s by group: Wi-Fi */
    public static final long[] b = {5_700_000, 3_400_000, 1_900_000, 1_000_000, 400_000};
    /** 2G */
    public static final long[] c = {169_000, 129_000, 114_000, 102_000, 87_000};
    /** 3G */
    public static final long[] d = {2_100_000, 1_300_000, 960_000, 770_000, 450_000};
    /** 4G */
    public static final long[] e = {6_900_000, 4_300_000, 2_700_000, 1_800_000, 1_000_000};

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
        a = Collections.unmodifiableMap(groups);
    }

    /** eventDispatcher */
    public final EventDispatcher<d_2.EventListener> f = new EventDispatcher<>();

    public o(long initialBitrateEstimate, int maxWeight, g_2 clock, Object unused) {
    }

    @Override
    public void addEventListener(Handler eventHandler, d_2.EventListener eventListener) {
        f.a(eventHandler, eventListener);
    }
}
