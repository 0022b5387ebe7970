// Stand-in for ExoPlayer 2.9's BaseMediaSource: keeps the event listeners added with their handlers, and prepares
// (opens) its source for the player.
package com.google.android.exoplayer2.source;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import com.google.android.exoplayer2.Timeline;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseMediaSource {
    /** Told, possibly on another thread, whether the source could be opened. */
    public interface Callback {
        void onPrepared(Timeline timeline);

        void onError(IOException error);
    }

    private final CopyOnWriteArrayList<Pair<Handler, MediaSourceEventListener>> eventListeners = new CopyOnWriteArrayList<>();

    public final void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        removeEventListener(eventListener);
        eventListeners.add(Pair.create(handler, eventListener));
    }

    public final void removeEventListener(MediaSourceEventListener eventListener) {
        for (Pair<Handler, MediaSourceEventListener> pair : eventListeners) {
            if (pair.second == eventListener) {
                eventListeners.remove(pair);
            }
        }
    }

    /**
     * ExoPlayer's prepareSource takes the player and a listener and starts loading media, but here
     * it only reports through Callback whether the source opens.
     */
    public abstract void prepareSource(Context context, Callback callback);
}
