// Stand-in for ExoPlayer 2.9's Clock (obfuscated d.d.b.a.m.g): a is the DEFAULT.
package d.d.b.a.m;

public class g_2 {
    /** DEFAULT */
    public static final g_2 a = new g_2();
}
