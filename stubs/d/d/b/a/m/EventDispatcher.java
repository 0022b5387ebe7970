// Stand-in for ExoPlayer 2.9's EventDispatcher: listeners, each with the handler to call it on (a adds, a removes).
package d.d.b.a.m;

import android.os.Handler;
import android.util.Pair;

import java.util.concurrent.CopyOnWriteArrayList;

public final class EventDispatcher<T> {
    private final CopyOnWriteArrayList<Pair<Handler, T>> listeners = new CopyOnWriteArrayList<>();

    /** addListener */
    public void a(Handler handler, T listener) {
        a(listener);
        listeners.add(Pair.create(handler, listener));
    }

    /** removeListener */
    public void a(T listener) {
        for (Pair<Handler, T> pair : listeners) {
            if (pair.second == listener) {
                listeners.remove(pair);
            }
        }
    }
}
