// Stand-in for ExoPlayer 2.9's EventDispatcher: listeners, each with the handler to call it on.
package com.google.android.exoplayer2.util;

import android.os.Handler;
import android.util.Pair;

import java.util.concurrent.CopyOnWriteArrayList;

public final class EventDispatcher<T> {
    private final CopyOnWriteArrayList<Pair<Handler, T>> listeners = new CopyOnWriteArrayList<>();

    /**
     * Accepts a null handler or listener, which ExoPlayer rejects; nothing here ever calls the
     * listeners.
     */
    public void addListener(Handler handler, T listener) {
        removeListener(listener);
        listeners.add(Pair.create(handler, listener));
    }

    public void removeListener(T listener) {
        for (Pair<Handler, T> pair : listeners) {
            if (pair.second == listener) {
                listeners.remove(pair);
            }
        }
    }
}
