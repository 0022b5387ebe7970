// Stand-in for ExoPlayer 2.9's DefaultRenderersFactory: makes the video and audio renderers.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }

    /**
     * Gives two renderers that do nothing; ExoPlayer's factory builds decoding video and audio
     * renderers plus text and metadata renderers.
     */
    public Renderer[] createRenderers() {
        return new Renderer[]{new BaseRenderer(C.TRACK_TYPE_VIDEO), new BaseRenderer(C.TRACK_TYPE_AUDIO)};
    }
}
