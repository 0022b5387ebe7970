// Stand-in for ExoPlayer 2.9's ExoPlaybackException (obfuscated d.d.b.a.j): the error a player reports, here for a source it cannot open.
package d.d.b.a;

import java.io.IOException;

public final class j_2 extends Exception {
    private j_2(Throwable cause) {
        super(cause);
    }

    public static j_2 createForSource(IOException cause) {
        return new j_2(cause);
    }
}
