// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads.AdSize) under its obfuscated name
// d.d.b.b.a.e: not served by any registry. a = BANNER (320x50 dp), g = SMART_BANNER (full width, auto height).
package d.d.b.b.a;

public final class e_2 {

    public static final e_2 a = new e_2();
    public static final e_2 g = new e_2();
}
