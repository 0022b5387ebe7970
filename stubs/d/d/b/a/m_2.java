// Stand-in for ExoPlayer 2.9's ExoPlayerImpl (obfuscated d.d.b.a.m): keeps the playback state its callers read (t, k, h, the masking fields) and tells the listeners of each change, as the event handler (e) receives it from the internal player (f).
package d.d.b.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArraySet;

public final class m_2 implements C {
    static final int MSG_PLAYBACK_INFO_CHANGED = 0;
    static final int MSG_ERROR = 2;
    static final int TIMELINE_CHANGE_REASON_PREPARED = 0;
    static final int TIMELINE_CHANGE_REASON_RESET = 1;
    static final int TIMELINE_CHANGE_REASON_DYNAMIC = 2;

    /** window (scratch) */
    public final M.Window a = new M.Window();
    /** eventHandler */
    public final Handler e;
    /** internalPlayer */
    public final o f;
    /** listeners */
    public final CopyOnWriteArraySet<C.EventListener> h = new CopyOnWriteArraySet<>();
    /** period (scratch) */
    public final M.Period i = new M.Period();
    /** playWhenReady */
    public boolean k;
    /** pendingOperationAcks */
    public int o;
    /** hasPendingSeek */
    public boolean q;
    /** playbackInfo */
    public PlaybackInfo t;
    /** maskingWindowIndex */
    public int u;
    /** maskingPeriodIndex */
    public int v;
    /** maskingWindowPositionMs */
    public long w;
    private boolean hasPendingPrepare;
    private j_2 playbackError;
    public final Looper looper;

    m_2(Context context, Looper looper) {
        this.looper = looper;
        this.t = new PlaybackInfo(M.a, STATE_IDLE);
        this.e = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                handleEvent(msg);
            }
        };
        this.f = new o(context, looper, e);
    }

    /** createMessage */
    public E a(E.Target target) {
        return new E(target, f.g.a);
    }

    /** isPlayingAd: no ads here. */
    public boolean D() {
        return false;
    }

    /** getCurrentWindowIndex */
    public int I() {
        return shouldMaskPosition() ? u : 0;
    }

    /** release */
    public void c() {
        f.release();
        e.removeCallbacksAndMessages(null);
    }

    /** prepare */
    public void a(d.d.b.a.h.k mediaSource, boolean resetPosition, boolean resetState) {
        playbackError = null;
        if (resetPosition) {
            u = 0;
            v = 0;
            w = 0;
        }
        PlaybackInfo playbackInfo = new PlaybackInfo(resetState ? M.a : t.b, STATE_BUFFERING);
        hasPendingPrepare = true;
        o++;
        f.prepare(mediaSource, resetState);
        updatePlaybackInfo(playbackInfo, false, -1, TIMELINE_CHANGE_REASON_RESET, false);
    }

    /** stop */
    public void stop(boolean reset) {
        if (reset) {
            playbackError = null;
            u = 0;
            v = 0;
            w = 0;
        }
        PlaybackInfo playbackInfo = new PlaybackInfo(reset ? M.a : t.b, STATE_IDLE);
        o++;
        f.stop(reset);
        updatePlaybackInfo(playbackInfo, false, -1, TIMELINE_CHANGE_REASON_RESET, false);
    }

    /** setPlayWhenReady */
    @Override
    public void b(boolean playWhenReady) {
        if (k != playWhenReady) {
            k = playWhenReady;
            for (C.EventListener listener : h) {
                listener.a(playWhenReady, t.g);
            }
        }
    }

    @Override
    public int getPlaybackState() {
        return t.g;
    }

    @Override
    public boolean getPlayWhenReady() {
        return k;
    }

    @Override
    public j_2 getPlaybackError() {
        return playbackError;
    }

    @Override
    public void addListener(C.EventListener listener) {
        h.add(listener);
    }

    @Override
    public void removeListener(C.EventListener listener) {
        h.remove(listener);
    }

    private boolean shouldMaskPosition() {
        return t.b.c() || o > 0;
    }

    void handleEvent(Message msg) {
        switch (msg.what) {
            case MSG_PLAYBACK_INFO_CHANGED:
                handlePlaybackInfo((PlaybackInfo) msg.obj, msg.arg1, msg.arg2 != -1, msg.arg2);
                break;
            case MSG_ERROR:
                playbackError = (j_2) msg.obj;
                for (C.EventListener listener : h) {
                    listener.a(playbackError);
                }
                break;
            default:
                break;
        }
    }

    private void handlePlaybackInfo(PlaybackInfo playbackInfo, int operationAcks, boolean positionDiscontinuity,
                                    int positionDiscontinuityReason) {
        o -= operationAcks;
        if (o == 0) {
            int timelineChangeReason = hasPendingPrepare ? TIMELINE_CHANGE_REASON_PREPARED : TIMELINE_CHANGE_REASON_DYNAMIC;
            boolean seekProcessed = q;
            hasPendingPrepare = false;
            q = false;
            updatePlaybackInfo(playbackInfo, positionDiscontinuity, positionDiscontinuityReason, timelineChangeReason, seekProcessed);
        }
    }

    private void updatePlaybackInfo(PlaybackInfo playbackInfo, boolean positionDiscontinuity, int positionDiscontinuityReason,
                                    int timelineChangeReason, boolean seekProcessed) {
        PlaybackInfo previous = t;
        t = playbackInfo;
        if (previous.b != playbackInfo.b || timelineChangeReason == TIMELINE_CHANGE_REASON_PREPARED) {
            for (C.EventListener listener : h) {
                listener.a(playbackInfo.b, null, timelineChangeReason);
            }
        }
        if (previous.g != playbackInfo.g) {
            for (C.EventListener listener : h) {
                listener.a(k, playbackInfo.g);
            }
        }
        if (seekProcessed) {
            for (C.EventListener listener : h) {
                listener.h();
            }
        }
    }
}
