// Stand-in for ExoPlayer 2.9's SimpleExoPlayer: a renderer stand-in that decodes nothing but keeps the state its
// callers read (prepare -> buffering -> ready, or an error for a source it cannot open; playWhenReady, stop,
// release) and tells its listeners.
package com.google.android.exoplayer2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.audio.AudioFocusManager;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {
    private static final String TAG = "SimpleExoPlayer";

    public final Renderer[] renderers;
    public final ExoPlayerImpl player;
    public final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
    public final CopyOnWriteArraySet<AnalyticsCollector> audioListeners = new CopyOnWriteArraySet<>();
    public final BandwidthMeter bandwidthMeter;
    public final AnalyticsCollector analyticsCollector;
    public final AudioFocusManager audioFocusManager;
    public Surface surface;
    public boolean ownsSurface;
    public TextureView textureView;
    public AudioAttributes audioAttributes;
    public BaseMediaSource mediaSource;
    public List<Object> currentCues = Collections.emptyList();

    private final Handler eventHandler;
    private final SurfaceListener surfaceListener = new SurfaceListener();
    private boolean hasNotifiedFullWrongThreadWarning;

    public SimpleExoPlayer(Context context, DefaultRenderersFactory renderersFactory, DefaultTrackSelector trackSelector,
                           DefaultLoadControl loadControl, Object drmSessionManager, BandwidthMeter bandwidthMeter,
                           AnalyticsCollector.Factory analyticsCollectorFactory, Looper looper) {
        this.bandwidthMeter = bandwidthMeter;
        this.eventHandler = new Handler(looper);
        this.renderers = renderersFactory.createRenderers();
        this.audioAttributes = AudioAttributes.DEFAULT;
        // This ExoPlayerImpl gets only the context and looper, while ExoPlayer passes it the
        // renderers, track selector and load control, and hands drmSessionManager to the renderers
        // factory.
        this.player = new ExoPlayerImpl(context, looper);
        this.analyticsCollector = analyticsCollectorFactory.createAnalyticsCollector(player);
        player.addListener(analyticsCollector);
        audioListeners.add(analyticsCollector);
        bandwidthMeter.addEventListener(eventHandler, analyticsCollector);
        this.audioFocusManager = new AudioFocusManager(context, new AudioFocusManager.PlayerControl() {
            @Override
            public void executePlayerCommand(int playerCommand) {
                updatePlayWhenReady(player.playWhenReady, playerCommand);
            }
        });
    }

    /** Warns once when called off the player's looper. */
    public void verifyApplicationThread() {
        if (Looper.myLooper() != player.looper && !hasNotifiedFullWrongThreadWarning) {
            hasNotifiedFullWrongThreadWarning = true;
            Log.w(TAG, "Player is accessed on the wrong thread.", new IllegalStateException());
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        verifyApplicationThread();
        updatePlayWhenReady(playWhenReady,
                audioFocusManager.handleSetPlayWhenReady(playWhenReady, player.playbackInfo.playbackState));
    }

    public void updatePlayWhenReady(boolean playWhenReady, int playerCommand) {
        player.setPlayWhenReady(playWhenReady && playerCommand != AudioFocusManager.PLAYER_COMMAND_DO_NOT_PLAY);
    }

    public void prepare(BaseMediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    public void prepare(BaseMediaSource mediaSource, boolean resetPosition, boolean resetState) {
        verifyApplicationThread();
        if (this.mediaSource != null) {
            this.mediaSource.removeEventListener(analyticsCollector);
            analyticsCollector.resetForNewMediaSource();
        }
        this.mediaSource = mediaSource;
        mediaSource.addEventListener(eventHandler, analyticsCollector);
        updatePlayWhenReady(player.playWhenReady, audioFocusManager.handlePrepare(player.playWhenReady));
        player.prepare(mediaSource, resetPosition, resetState);
    }

    public void stop(boolean reset) {
        verifyApplicationThread();
        player.stop(reset);
        if (mediaSource != null) {
            mediaSource.removeEventListener(analyticsCollector);
            analyticsCollector.resetForNewMediaSource();
            if (reset) {
                mediaSource = null;
            }
        }
        audioFocusManager.handleStop();
        currentCues = Collections.emptyList();
    }

    public void removeSurfaceCallbacks() {
        if (textureView != null) {
            if (textureView.getSurfaceTextureListener() == surfaceListener) {
                textureView.setSurfaceTextureListener(null);
            }
            textureView = null;
        }
    }

    public void setVideoTextureView(TextureView textureView) {
        verifyApplicationThread();
        removeSurfaceCallbacks();
        this.textureView = textureView;
        if (textureView == null) {
            setVideoSurfaceInternal(null, true);
            return;
        }
        // Replaces any listener already set, without the warning ExoPlayer logs when it does so.
        textureView.setSurfaceTextureListener(surfaceListener);
        SurfaceTexture surfaceTexture = textureView.isAvailable() ? textureView.getSurfaceTexture() : null;
        setVideoSurfaceInternal(surfaceTexture == null ? null : new Surface(surfaceTexture), true);
    }

    public void clearVideoTextureView(TextureView textureView) {
        if (textureView != null && textureView == this.textureView) {
            setVideoTextureView(null);
        }
    }

    /**
     * Only stores the surface, while ExoPlayer's method also sends it to every video renderer as a
     * player message and waits for delivery before it releases a replaced one.
     */
    private void setVideoSurfaceInternal(Surface surface, boolean ownsSurface) {
        if (this.surface != null && this.surface != surface && this.ownsSurface) {
            this.surface.release();
        }
        this.surface = surface;
        this.ownsSurface = ownsSurface;
    }

    @Override
    public int getPlaybackState() {
        return player.getPlaybackState();
    }

    @Override
    public boolean getPlayWhenReady() {
        return player.getPlayWhenReady();
    }

    @Override
    public ExoPlaybackException getPlaybackError() {
        return player.getPlaybackError();
    }

    @Override
    public void addListener(Player.EventListener listener) {
        player.addListener(listener);
    }

    @Override
    public void removeListener(Player.EventListener listener) {
        player.removeListener(listener);
    }

    private final class SurfaceListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            setVideoSurfaceInternal(new Surface(surfaceTexture), true);
        }

        /**
         * Does nothing here, while ExoPlayer reports the new size to its video listeners.
         */
        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            setVideoSurfaceInternal(null, true);
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    }
}
