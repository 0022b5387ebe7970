// Stand-in for ExoPlayer 2.9's ExoPlayerImplInternal (obfuscated d.d.b.a.o): runs prepare, seek, stop and player messages on its handler (g) and reports each state back to the event handler, acknowledging every operation once.
package d.d.b.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

public final class o implements Handler.Callback {
    static final int MSG_PREPARE = 0;
    static final int MSG_SEEK_TO = 3;
    static final int MSG_STOP = 6;
    static final int MSG_SOURCE_RESULT = 8;
    static final int MSG_SEND_MESSAGE = 14;

    public static final class SeekPosition {
        public SeekPosition(M timeline, int windowIndex, long windowPositionUs) {
        }
    }

    /** the playback handler */
    public final d.d.b.a.m.E g;
    private final Handler eventHandler;
    private final Context context;
    private PlaybackInfo info = new PlaybackInfo(M.a, C.STATE_IDLE);
    private int generation;
    private boolean preparing;
    private boolean released;

    o(Context context, Looper looper, Handler eventHandler) {
        this.context = context;
        this.eventHandler = eventHandler;
        this.g = new d.d.b.a.m.E(new Handler(looper, this));
    }

    void prepare(d.d.b.a.h.k source, boolean resetState) {
        g.a.obtainMessage(MSG_PREPARE, resetState ? 1 : 0, 0, source).sendToTarget();
    }

    void stop(boolean reset) {
        g.a.obtainMessage(MSG_STOP, reset ? 1 : 0, 0).sendToTarget();
    }

    void release() {
        released = true;
        generation++;
        g.a.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (released) {
            return true;
        }
        switch (msg.what) {
            case MSG_PREPARE: {
                if (preparing) {
                    // The unfinished prepare is replaced: acknowledge it now.
                    sendPlaybackInfo(1, -1);
                }
                final int token = ++generation;
                preparing = true;
                info = new PlaybackInfo(msg.arg1 == 1 ? M.a : info.b, C.STATE_BUFFERING);
                ((d.d.b.a.h.k) msg.obj).prepareSource(context, new d.d.b.a.h.k.Callback() {
                    @Override
                    public void onPrepared(M timeline) {
                        g.a.obtainMessage(MSG_SOURCE_RESULT, token, 0, timeline).sendToTarget();
                    }

                    @Override
                    public void onError(IOException error) {
                        g.a.obtainMessage(MSG_SOURCE_RESULT, token, 0, error).sendToTarget();
                    }
                });
                return true;
            }
            case MSG_SOURCE_RESULT: {
                if (msg.arg1 != generation || !preparing) {
                    return true;
                }
                preparing = false;
                if (msg.obj instanceof IOException) {
                    eventHandler.obtainMessage(m_2.MSG_ERROR, j_2.createForSource((IOException) msg.obj)).sendToTarget();
                    info = new PlaybackInfo(info.b, C.STATE_IDLE);
                } else {
                    info = new PlaybackInfo((M) msg.obj, C.STATE_READY);
                }
                sendPlaybackInfo(1, -1);
                return true;
            }
            case MSG_SEEK_TO: {
                if (!preparing && (info.g == C.STATE_READY || info.g == C.STATE_ENDED)) {
                    info = new PlaybackInfo(info.b, C.STATE_READY);
                }
                sendPlaybackInfo(1, -1);
                return true;
            }
            case MSG_STOP: {
                int acks = preparing ? 2 : 1;
                generation++;
                preparing = false;
                info = new PlaybackInfo(msg.arg1 == 1 ? M.a : info.b, C.STATE_IDLE);
                sendPlaybackInfo(acks, -1);
                return true;
            }
            case MSG_SEND_MESSAGE:
                ((E) msg.obj).deliver();
                return true;
            default:
                return false;
        }
    }

    private void sendPlaybackInfo(int operationAcks, int discontinuityReason) {
        eventHandler.obtainMessage(m_2.MSG_PLAYBACK_INFO_CHANGED, operationAcks, discontinuityReason, info).sendToTarget();
    }
}
