// Stand-in for ExoPlayer 2.9's PlayerMessage (obfuscated d.d.b.a.E): a typed payload delivered to a target (e.g. a renderer) on the playback handler.
package d.d.b.a;

import android.os.Handler;

public final class E {
    /** PlayerMessage.Target */
    public interface Target {
        void handleMessage(int messageType, Object payload);
    }

    private final Target target;
    private final Handler playbackHandler;
    private int type;
    private Object payload;
    private boolean sent;

    E(Target target, Handler playbackHandler) {
        this.target = target;
        this.playbackHandler = playbackHandler;
    }

    /** setType */
    public E a(int messageType) {
        if (sent) {
            throw new IllegalStateException("Message already sent");
        }
        this.type = messageType;
        return this;
    }

    /** setPayload */
    public E a(Object payload) {
        if (sent) {
            throw new IllegalStateException("Message already sent");
        }
        this.payload = payload;
        return this;
    }

    /** send */
    public E c() {
        if (sent) {
            throw new IllegalStateException("Message already sent");
        }
        sent = true;
        playbackHandler.obtainMessage(o.MSG_SEND_MESSAGE, this).sendToTarget();
        return this;
    }

    void deliver() {
        target.handleMessage(type, payload);
    }
}
