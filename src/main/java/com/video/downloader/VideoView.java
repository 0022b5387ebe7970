/*
 * Plays video in a PlayerView that borrows a SimpleExoPlayer from PlayerPool on the first load and
 * returns it on detach. playerListener is attached when a player is borrowed and detached before
 * the player goes back. setPlayerListener must therefore be called before the first load to take
 * effect. Later loads reuse the same player and prepare a new source.
 */
package com.video.downloader;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.ui.PlayerView;

import app.media.AppHelper;
import app.media.PlayerPool;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoListener;

/**
 * A PlayerView that plays one video with a player from PlayerPool, taken on load and given back
 * when the view leaves the window.
 */
public class VideoView extends PlayerView {

    /**
     * Hears the player's events and the video's size.
     */
    public interface BaseVideoListener extends Player.EventListener, VideoListener {
    }

    public BaseVideoListener playerListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerListener(BaseVideoListener listener) {
        playerListener = listener;
    }

    /**
     * Prepares url, a stream URL or a file path; autoplay starts it once ready.
     */
    public void load(String url, boolean autoplay) {
        SimpleExoPlayer player = (SimpleExoPlayer) getPlayer();
        if (player == null) {
            player = PlayerPool.instance.acquirePlayer();
            if (playerListener != null) {
                // Registered both as an event listener and as a video listener, so it hears
                // playback state and the video's size.
                player.addListener(playerListener);
                player.videoListeners.add(playerListener);
            }
            setPlayer(player);
        }
        // mediaSourceForPath turns a path into a file: URI and parses anything else as a URI.
        player.prepare(AppHelper.mediaSourceForPath(url));
        player.setPlayWhenReady(autoplay);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SimpleExoPlayer player = (SimpleExoPlayer) getPlayer();
        if (player != null) {
            // Unbinding first stops the view from showing a player that is about to be reused
            // elsewhere.
            setPlayer(null);
            if (playerListener != null) {
                // Removing the listener keeps a pooled player from calling back into a view that
                // is gone.
                player.removeListener(playerListener);
                player.videoListeners.remove(playerListener);
            }
            // stop(true) resets the player's media and position, so the next borrower starts
            // empty.
            player.stop(true);
            PlayerPool.instance.releasePlayer(player);
        }
    }
}
