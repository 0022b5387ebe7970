// Stand-in for ExoPlayer 2.9's MediaSourceEventListener: told when a media source fails to load.
package d.d.b.a.h;

import java.io.IOException;

public interface MediaSourceEventListener {
    default void onLoadError(IOException error) {
    }
}
