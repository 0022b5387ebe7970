// Stand-in for ExoPlayer 2.9's Assertions (obfuscated d.d.b.a.m.e): a is checkArgument.
package d.d.b.a.m;

public final class e_2 {
    private e_2() {
    }

    /** checkArgument */
    public static void a(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }
}
