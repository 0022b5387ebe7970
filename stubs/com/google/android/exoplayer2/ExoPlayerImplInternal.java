// Stand-in for ExoPlayer 2.9's ExoPlayerImplInternal: runs prepare, seek, stop and player messages on its handler
// and reports each state back to the event handler, acknowledging every operation once.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.util.HandlerWrapper;

import java.io.IOException;

/**
 * Runs each operation on a Handler over the looper it is given, not on a playback thread of its
 * own as ExoPlayer's class does. It posts the resulting PlaybackInfo, with an acknowledgement
 * count, to the event handler.
 */
public final class ExoPlayerImplInternal implements Handler.Callback {
    // Messages to the event handler.
    public static final int MSG_PLAYBACK_INFO_CHANGED = 0;
    public static final int MSG_ERROR = 2;

    // Messages to the playback handler.
    static final int MSG_PREPARE = 0;
    static final int MSG_SEEK_TO = 3;
    static final int MSG_STOP = 6;
    static final int MSG_SOURCE_RESULT = 8;
    static final int MSG_SEND_MESSAGE = 14;

    public static final class SeekPosition {
        /**
         * The arguments are dropped here, while ExoPlayer keeps the timeline, window index and
         * position in fields.
         */
        public SeekPosition(Timeline timeline, int windowIndex, long windowPositionUs) {
        }
    }

    /** the playback handler */
    public final HandlerWrapper handler;
    private final Handler eventHandler;
    private final Context context;
    private PlaybackInfo info = new PlaybackInfo(Timeline.EMPTY, Player.STATE_IDLE);
    private int generation;
    private boolean preparing;
    private boolean released;

    ExoPlayerImplInternal(Context context, Looper looper, Handler eventHandler) {
        this.context = context;
        this.eventHandler = eventHandler;
        this.handler = new HandlerWrapper(new Handler(looper, this));
    }

    void prepare(BaseMediaSource source, boolean resetState) {
        handler.handler.obtainMessage(MSG_PREPARE, resetState ? 1 : 0, 0, source).sendToTarget();
    }

    void stop(boolean reset) {
        handler.handler.obtainMessage(MSG_STOP, reset ? 1 : 0, 0).sendToTarget();
    }

    /**
     * Returns at once here, while ExoPlayer's release blocks until its playback thread has
     * released.
     */
    void release() {
        released = true;
        generation++;
        handler.handler.removeCallbacksAndMessages(null);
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
                info = new PlaybackInfo(msg.arg1 == 1 ? Timeline.EMPTY : info.timeline, Player.STATE_BUFFERING);
                ((BaseMediaSource) msg.obj).prepareSource(context, new BaseMediaSource.Callback() {
                    @Override
                    public void onPrepared(Timeline timeline) {
                        handler.handler.obtainMessage(MSG_SOURCE_RESULT, token, 0, timeline).sendToTarget();
                    }

                    @Override
                    public void onError(IOException error) {
                        handler.handler.obtainMessage(MSG_SOURCE_RESULT, token, 0, error).sendToTarget();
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
                    eventHandler.obtainMessage(MSG_ERROR, ExoPlaybackException.createForSource((IOException) msg.obj)).sendToTarget();
                    info = new PlaybackInfo(info.timeline, Player.STATE_IDLE);
                } else {
                    info = new PlaybackInfo((Timeline) msg.obj, Player.STATE_READY);
                }
                sendPlaybackInfo(1, -1);
                return true;
            }
            case MSG_SEEK_TO: {
                if (!preparing && (info.playbackState == Player.STATE_READY || info.playbackState == Player.STATE_ENDED)) {
                    info = new PlaybackInfo(info.timeline, Player.STATE_READY);
                }
                sendPlaybackInfo(1, -1);
                return true;
            }
            case MSG_STOP: {
                int acks = preparing ? 2 : 1;
                generation++;
                preparing = false;
                info = new PlaybackInfo(msg.arg1 == 1 ? Timeline.EMPTY : info.timeline, Player.STATE_IDLE);
                sendPlaybackInfo(acks, -1);
                return true;
            }
            case MSG_SEND_MESSAGE:
                ((PlayerMessage) msg.obj).deliver();
                return true;
            default:
                return false;
        }
    }

    private void sendPlaybackInfo(int operationAcks, int discontinuityReason) {
        eventHandler.obtainMessage(MSG_PLAYBACK_INFO_CHANGED, operationAcks, discontinuityReason, info).sendToTarget();
    }
}
