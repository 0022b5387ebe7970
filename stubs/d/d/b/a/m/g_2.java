// Stand-in for ExoPlayer 2.9's Clock (obfuscated d.d.b.a.m.g): a (DEFAULT) reads the system's elapsed real time.
package d.d.b.a.m;

import android.os.SystemClock;

public class g_2 {
    /** DEFAULT */
    public static final g_2 a = new g_2();

    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
