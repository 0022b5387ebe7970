// Stand-in for ExoPlayer 2.9's HandlerWrapper (as its SystemHandlerWrapper): the wrapped handler.
package com.google.android.exoplayer2.util;

import android.os.Handler;

/**
 * A class holding a handler, while ExoPlayer's HandlerWrapper is an interface.
 */
public final class HandlerWrapper {
    public final Handler handler;

    public HandlerWrapper(Handler handler) {
        this.handler = handler;
    }
}
