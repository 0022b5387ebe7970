package app.media;

import d.d.b.a.C;
import d.d.b.a.j_2;

/**
 * Registered by VideoPlayerFragment; its error callback does nothing.
 */
public class PlayerListener implements C.EventListener {
    public PlayerListener(VideoPlayerFragment videoPlayerFragment) {
    }

    @Override
    public void a(j_2 error) {

    }
}
