// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads.AdSize) under its obfuscated name
// d.d.b.b.a.e: not served by any registry. a = BANNER (320x50 dp), g = SMART_BANNER (full width, auto height).
package d.d.b.b.a;

public final class e_2 {

    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public static final e_2 a = new e_2(320, 50, "320x50_mb");
    public static final e_2 g = new e_2(FULL_WIDTH, AUTO_HEIGHT, "smart_banner");

    public final int width;
    public final int height;
    public final String name;

    public e_2(int width, int height, String name) {
        this.width = width;
        this.height = height;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
