// Stand-in for ExoPlayer 2.9's PlayerControlView: the playback controls, inflated from its controller_layout_id
// (the app's exo_player_control_view by default); play/pause (exo_play, exo_pause) drive the player, and it shows
// and hides (after a timeout) telling its visibility listener.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.videovk.downloader.R;

import com.google.android.exoplayer2.Player;

/**
 * This stub has only play and pause, while ExoPlayer's control view also has a time bar,
 * previous/next, rewind, fast-forward, repeat and shuffle controls, and handles media keys.
 */
public class PlayerControlView extends FrameLayout {
    public static final int DEFAULT_SHOW_TIMEOUT_MS = 5000;

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    private final View playButton;
    private final View pauseButton;
    private final ComponentListener componentListener = new ComponentListener();
    private final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private Player player;
    private VisibilityListener visibilityListener;
    private int showTimeoutMs = DEFAULT_SHOW_TIMEOUT_MS;

    PlayerControlView(Context context, int controllerLayoutId) {
        this(context, null, controllerLayoutId);
    }

    private PlayerControlView(Context context, AttributeSet attrs, int controllerLayoutId) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(controllerLayoutId, this);
        playButton = findViewById(R.id.exo_play);
        pauseButton = findViewById(R.id.exo_pause);
        if (playButton != null) {
            playButton.setOnClickListener(componentListener);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(componentListener);
        }
        updatePlayPauseButton();
    }

    public void setPlayer(Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(componentListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(componentListener);
        }
        updatePlayPauseButton();
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public int getShowTimeoutMs() {
        return showTimeoutMs;
    }

    /** 0 or less keeps the controls shown until hide() is called. */
    public void setShowTimeoutMs(int showTimeoutMs) {
        this.showTimeoutMs = showTimeoutMs;
        if (isVisible()) {
            hideAfterTimeout();
        }
    }

    public void show() {
        if (!isVisible()) {
            setVisibility(VISIBLE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(getVisibility());
            }
            updatePlayPauseButton();
        }
        hideAfterTimeout();
    }

    public void hide() {
        if (isVisible()) {
            setVisibility(GONE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(getVisibility());
            }
        }
        removeCallbacks(hideAction);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    private void hideAfterTimeout() {
        removeCallbacks(hideAction);
        if (showTimeoutMs > 0) {
            postDelayed(hideAction, showTimeoutMs);
        }
    }

    private void updatePlayPauseButton() {
        boolean playing = player != null && player.getPlaybackState() != Player.STATE_IDLE
                && player.getPlaybackState() != Player.STATE_ENDED && player.getPlayWhenReady();
        if (playButton != null) {
            playButton.setVisibility(playing ? GONE : VISIBLE);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(playing ? VISIBLE : GONE);
        }
    }

    /**
     * Nothing here posts the pending hide again when the view is attached again, while ExoPlayer's
     * view reschedules it on attach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(hideAction);
    }

    private final class ComponentListener implements Player.EventListener, OnClickListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updatePlayPauseButton();
        }

        @Override
        public void onClick(View view) {
            if (player == null) {
                return;
            }
            if (view == playButton) {
                // This only sets playWhenReady, while ExoPlayer's control view also prepares an
                // idle player through its PlaybackPreparer and seeks an ended one back to the
                // start.
                player.setPlayWhenReady(true);
            } else if (view == pauseButton) {
                player.setPlayWhenReady(false);
            }
            hideAfterTimeout();
        }
    }
}
