// Stand-in for ExoPlayer 2.9's HandlerWrapper (obfuscated d.d.b.a.m.E): the wrapped handler (a).
package d.d.b.a.m;

import android.os.Handler;

public final class E {
    public final Handler a;

    public E(Handler handler) {
        this.a = handler;
    }
}
