// Stand-in for ExoPlayer 2.9's BaseRenderer: a renderer of one track type that decodes nothing.
package com.google.android.exoplayer2;

/**
 * Concrete here; ExoPlayer's BaseRenderer is abstract.
 */
public class BaseRenderer implements Renderer {

    private final int trackType;

    public BaseRenderer(int trackType) {
        this.trackType = trackType;
    }

    @Override
    public final int getTrackType() {
        return trackType;
    }

    @Override
    public void handleMessage(int messageType, Object payload) {
    }
}
