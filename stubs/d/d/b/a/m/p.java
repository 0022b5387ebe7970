// Stand-in for ExoPlayer 2.9's Log (obfuscated d.d.b.a.m.p): a is the log level (0 logs everything).
package d.d.b.a.m;

public final class p {
    /** logLevel */
    public static int a = 0;

    private p() {
    }
}
