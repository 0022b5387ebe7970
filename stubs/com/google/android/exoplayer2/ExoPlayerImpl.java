// Stand-in for ExoPlayer 2.9's ExoPlayerImpl: keeps the playback state its callers read (playbackInfo,
// playWhenReady, listeners, the masking fields) and tells the listeners of each change, as the event handler
// receives it from the internal player.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.exoplayer2.source.BaseMediaSource;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ExoPlayerImpl implements Player {
    static final int TIMELINE_CHANGE_REASON_PREPARED = 0;
    static final int TIMELINE_CHANGE_REASON_RESET = 1;
    static final int TIMELINE_CHANGE_REASON_DYNAMIC = 2;

    public final Timeline.Window window = new Timeline.Window();
    public final Handler eventHandler;
    public final ExoPlayerImplInternal internalPlayer;
    public final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    public final Timeline.Period period = new Timeline.Period();
    public boolean playWhenReady;
    public int pendingOperationAcks;
    public boolean hasPendingSeek;
    public PlaybackInfo playbackInfo;
    public int maskingWindowIndex;
    public int maskingPeriodIndex;
    public long maskingWindowPositionMs;
    private boolean hasPendingPrepare;
    private ExoPlaybackException playbackError;
    public final Looper looper;

    ExoPlayerImpl(Context context, Looper looper) {
        this.looper = looper;
        this.playbackInfo = new PlaybackInfo(Timeline.EMPTY, STATE_IDLE);
        this.eventHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                handleEvent(msg);
            }
        };
        this.internalPlayer = new ExoPlayerImplInternal(context, looper, eventHandler);
    }

    public PlayerMessage createMessage(PlayerMessage.Target target) {
        return new PlayerMessage(target, internalPlayer.handler.handler);
    }

    /** No ads here. */
    public boolean isPlayingAd() {
        // ExoPlayer checks whether the playing period is an ad; here it never is.
        return false;
    }

    public int getCurrentWindowIndex() {
        // Outside masking this is always 0, whereas ExoPlayer looks up the window of the playing
        // period in the timeline.
        return shouldMaskPosition() ? maskingWindowIndex : 0;
    }

    public void release() {
        internalPlayer.release();
        eventHandler.removeCallbacksAndMessages(null);
    }

    public void prepare(BaseMediaSource mediaSource, boolean resetPosition, boolean resetState) {
        playbackError = null;
        if (resetPosition) {
            maskingWindowIndex = 0;
            maskingPeriodIndex = 0;
            maskingWindowPositionMs = 0;
        }
        PlaybackInfo playbackInfo = new PlaybackInfo(resetState ? Timeline.EMPTY : this.playbackInfo.timeline,
                STATE_BUFFERING);
        hasPendingPrepare = true;
        pendingOperationAcks++;
        internalPlayer.prepare(mediaSource, resetState);
        updatePlaybackInfo(playbackInfo, false, C.INDEX_UNSET, TIMELINE_CHANGE_REASON_RESET, false);
    }

    public void stop(boolean reset) {
        if (reset) {
            playbackError = null;
            maskingWindowIndex = 0;
            maskingPeriodIndex = 0;
            maskingWindowPositionMs = 0;
        }
        PlaybackInfo playbackInfo = new PlaybackInfo(reset ? Timeline.EMPTY : this.playbackInfo.timeline, STATE_IDLE);
        pendingOperationAcks++;
        internalPlayer.stop(reset);
        updatePlaybackInfo(playbackInfo, false, C.INDEX_UNSET, TIMELINE_CHANGE_REASON_RESET, false);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        // Only the listeners hear of the change; ExoPlayer also passes the flag to the internal
        // player so that playback starts or pauses.
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackInfo.playbackState);
            }
        }
    }

    @Override
    public int getPlaybackState() {
        return playbackInfo.playbackState;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public ExoPlaybackException getPlaybackError() {
        return playbackError;
    }

    @Override
    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    private boolean shouldMaskPosition() {
        return playbackInfo.timeline.isEmpty() || pendingOperationAcks > 0;
    }

    void handleEvent(Message msg) {
        switch (msg.what) {
            case ExoPlayerImplInternal.MSG_PLAYBACK_INFO_CHANGED:
                handlePlaybackInfo((PlaybackInfo) msg.obj, msg.arg1, msg.arg2 != C.INDEX_UNSET, msg.arg2);
                break;
            case ExoPlayerImplInternal.MSG_ERROR:
                playbackError = (ExoPlaybackException) msg.obj;
                for (Player.EventListener listener : listeners) {
                    listener.onPlayerError(playbackError);
                }
                break;
            default:
                break;
        }
    }

    private void handlePlaybackInfo(PlaybackInfo playbackInfo, int operationAcks, boolean positionDiscontinuity,
                                    int positionDiscontinuityReason) {
        pendingOperationAcks -= operationAcks;
        if (pendingOperationAcks == 0) {
            int timelineChangeReason = hasPendingPrepare
                    ? TIMELINE_CHANGE_REASON_PREPARED : TIMELINE_CHANGE_REASON_DYNAMIC;
            boolean seekProcessed = hasPendingSeek;
            hasPendingPrepare = false;
            hasPendingSeek = false;
            updatePlaybackInfo(playbackInfo, positionDiscontinuity, positionDiscontinuityReason, timelineChangeReason,
                    seekProcessed);
        }
    }

    /**
     * positionDiscontinuity and its reason are dropped here, whereas ExoPlayer fires
     * onPositionDiscontinuity for them; it also passes the manifest to onTimelineChanged where
     * this passes null.
     */
    private void updatePlaybackInfo(PlaybackInfo playbackInfo, boolean positionDiscontinuity,
                                    int positionDiscontinuityReason, int timelineChangeReason,
                                    boolean seekProcessed) {
        PlaybackInfo previous = this.playbackInfo;
        this.playbackInfo = playbackInfo;
        if (previous.timeline != playbackInfo.timeline || timelineChangeReason == TIMELINE_CHANGE_REASON_PREPARED) {
            for (Player.EventListener listener : listeners) {
                listener.onTimelineChanged(playbackInfo.timeline, null, timelineChangeReason);
            }
        }
        if (previous.playbackState != playbackInfo.playbackState) {
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackInfo.playbackState);
            }
        }
        if (seekProcessed) {
            for (Player.EventListener listener : listeners) {
                listener.onSeekProcessed();
            }
        }
    }
}
