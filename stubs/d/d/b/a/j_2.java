// Stand-in for ExoPlayer 2.9's ExoPlaybackException (obfuscated d.d.b.a.j): the error a player reports, here for a source it cannot open.
package d.d.b.a;

import java.io.IOException;

public final class j_2 extends Exception {
    public static final int TYPE_SOURCE = 0;

    /** type */
    public final int a;

    private j_2(int type, Throwable cause) {
        super(cause);
        this.a = type;
    }

    public static j_2 createForSource(IOException cause) {
        return new j_2(TYPE_SOURCE, cause);
    }
}
