// Stand-in for ExoPlayer 2.9's PlayerMessage: a typed payload delivered to a target (e.g. a renderer) on the
// playback handler.
package com.google.android.exoplayer2;

import android.os.Handler;

public final class PlayerMessage {
    public interface Target {
        void handleMessage(int messageType, Object payload);
    }

    private final Target target;
    private final Handler playbackHandler;
    private int type;
    private Object payload;
    private boolean isSent;

    PlayerMessage(Target target, Handler playbackHandler) {
        this.target = target;
        this.playbackHandler = playbackHandler;
    }

    public PlayerMessage setType(int messageType) {
        if (isSent) {
            throw new IllegalStateException("Message already sent");
        }
        this.type = messageType;
        return this;
    }

    public PlayerMessage setPayload(Object payload) {
        if (isSent) {
            throw new IllegalStateException("Message already sent");
        }
        this.payload = payload;
        return this;
    }

    /**
     * Posts straight to the given handler, while ExoPlayer hands the message to its Sender and can
     * deliver it at a set position.
     */
    public PlayerMessage send() {
        if (isSent) {
            throw new IllegalStateException("Message already sent");
        }
        isSent = true;
        playbackHandler.obtainMessage(ExoPlayerImplInternal.MSG_SEND_MESSAGE, this).sendToTarget();
        return this;
    }

    void deliver() {
        target.handleMessage(type, payload);
    }
}
