// Stand-in for ExoPlayer 2.9's DefaultRenderersFactory (obfuscated d.d.b.a.i): makes the video and audio renderers.
package d.d.b.a;

import android.content.Context;

public class i_2 {
    public i_2(Context context) {
    }

    public G[] createRenderers() {
        return new G[]{new c_2(2), new c_2(1)};
    }
}
