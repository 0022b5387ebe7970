// Stand-in for ExoPlayer 2.9's constants class C (obfuscated d.d.b.a.d): time conversions.
package d.d.b.a;

public final class d_2 {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private d_2() {
    }

    /** msToUs */
    public static long a(long timeMs) {
        return (timeMs == TIME_UNSET || timeMs == Long.MIN_VALUE) ? timeMs : (timeMs * 1000);
    }

    /** usToMs */
    public static long b(long timeUs) {
        return (timeUs == TIME_UNSET || timeUs == Long.MIN_VALUE) ? timeUs : (timeUs / 1000);
    }
}
