package com.video.downloader;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.ui.PlayerView;

import app.media.AppHelper;
import app.media.PlayerPool;

import d.d.b.a.C;
import d.d.b.a.K;
import d.d.b.a.n.VideoListener;

/**
 * A PlayerView that plays one video with a player from PlayerPool, taken on load and given back
 * when the view leaves the window.
 */
public class VideoView extends PlayerView {

    /**
     * Hears the player's events and the video's size.
     */
    public interface BaseVideoListener extends C.EventListener, VideoListener {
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
        K player = (K) getPlayer();
        if (player == null) {
            player = PlayerPool.instance.acquirePlayer();
            if (playerListener != null) {
                player.addListener(playerListener);
                // f: the player's video listeners.
                player.f.add(playerListener);
            }
            setPlayer(player);
        }
        player.a(AppHelper.mediaSourceForPath(url));
        player.b(autoplay);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        K player = (K) getPlayer();
        if (player != null) {
            setPlayer(null);
            if (playerListener != null) {
                player.removeListener(playerListener);
                player.f.remove(playerListener);
            }
            player.c(true);
            PlayerPool.instance.releasePlayer(player);
        }
    }
}
