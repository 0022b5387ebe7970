// Stand-in for ExoPlayer 2.9's BaseMediaSource (obfuscated d.d.b.a.h.k): keeps the event listeners added with their handlers, and prepares (opens) its source for the player.
package d.d.b.a.h;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import d.d.b.a.M;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class k {
    /** Told, possibly on another thread, whether the source could be opened. */
    public interface Callback {
        void onPrepared(M timeline);

        void onError(IOException error);
    }

    private final CopyOnWriteArrayList<Pair<Handler, MediaSourceEventListener>> eventListeners = new CopyOnWriteArrayList<>();

    /** addEventListener */
    public final void a(Handler handler, MediaSourceEventListener eventListener) {
        a(eventListener);
        eventListeners.add(Pair.create(handler, eventListener));
    }

    /** removeEventListener */
    public final void a(MediaSourceEventListener eventListener) {
        for (Pair<Handler, MediaSourceEventListener> pair : eventListeners) {
            if (pair.second == eventListener) {
                eventListeners.remove(pair);
            }
        }
    }

    public abstract void prepareSource(Context context, Callback callback);
}
