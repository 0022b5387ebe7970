// Stand-in for ExoPlayer 2.9's PlayerView: a FrameLayout that inflates the app's exo_player_view (content frame
// exo_content_frame, error message exo_error_message, controller slot), puts the surface (surface_type) in the
// content frame and a PlayerControlView (controller_layout_id, unless use_controller is false) in the slot,
// holds its player and keeps buffering, error and controls in step with the player's state.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.videovk.downloader.R;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends FrameLayout {
    public static final int SHOW_BUFFERING_NEVER = 0;
    public static final int SHOW_BUFFERING_WHEN_PLAYING = 1;
    public static final int SHOW_BUFFERING_ALWAYS = 2;
    private static final int SURFACE_TYPE_NONE = 0;
    private static final int SURFACE_TYPE_SURFACE_VIEW = 1;
    private static final int SURFACE_TYPE_TEXTURE_VIEW = 2;

    private final AspectRatioFrameLayout contentFrame;
    private final View surfaceView;
    private final ProgressBar bufferingView;
    private final TextView errorMessageView;
    private final PlayerControlView controller;
    private final ComponentListener componentListener = new ComponentListener();
    private Player player;
    private int showBuffering = SHOW_BUFFERING_NEVER;
    private CharSequence customErrorMessage;

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int controllerLayoutId = R.layout.exo_player_control_view;
        int surfaceType = SURFACE_TYPE_SURFACE_VIEW;
        boolean useController = true;
        // Only controller_layout_id, surface_type and use_controller are read here, while
        // ExoPlayer's view also reads attributes such as player_layout_id, resize_mode,
        // show_timeout, show_buffering, hide_on_touch and use_artwork.
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PlayerView, 0, 0);
            try {
                controllerLayoutId = a.getResourceId(R.styleable.PlayerView_controller_layout_id, controllerLayoutId);
                surfaceType = a.getInt(R.styleable.PlayerView_surface_type, surfaceType);
                useController = a.getBoolean(R.styleable.PlayerView_use_controller, useController);
            } finally {
                a.recycle();
            }
        }
        LayoutInflater.from(context).inflate(R.layout.exo_player_view, this);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        contentFrame = findViewById(R.id.exo_content_frame);
        if (surfaceType == SURFACE_TYPE_TEXTURE_VIEW) {
            surfaceView = new TextureView(context);
        } else if (surfaceType == SURFACE_TYPE_SURFACE_VIEW) {
            surfaceView = new SurfaceView(context);
        } else {
            surfaceView = null;
        }
        if (surfaceView != null && contentFrame != null) {
            contentFrame.addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        errorMessageView = findViewById(R.id.exo_error_message);

        // ExoPlayer's view takes its buffering indicator from the layout (exo_buffering), while
        // this stub adds its own centered ProgressBar.
        bufferingView = new ProgressBar(context);
        bufferingView.setIndeterminate(true);
        bufferingView.setVisibility(GONE);
        addView(bufferingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        View controllerPlaceholder = findViewById(R.id.exo_controller_placeholder);
        if (controllerPlaceholder != null && useController) {
            controller = new PlayerControlView(context, controllerLayoutId);
            controller.setVisibility(GONE);
            ViewGroup parent = (ViewGroup) controllerPlaceholder.getParent();
            int index = parent.indexOfChild(controllerPlaceholder);
            parent.removeView(controllerPlaceholder);
            parent.addView(controller, index, controllerPlaceholder.getLayoutParams());
        } else {
            controller = null;
            if (controllerPlaceholder != null) {
                removeView(controllerPlaceholder);
            }
        }
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(componentListener);
            if (this.player instanceof SimpleExoPlayer && surfaceView instanceof TextureView) {
                ((SimpleExoPlayer) this.player).clearVideoTextureView((TextureView) surfaceView);
            }
        }
        this.player = player;
        if (controller != null) {
            controller.setPlayer(player);
        }
        updateBuffering();
        updateErrorMessage();
        if (player != null) {
            // Only a TextureView is given to the player here, so with the default surface_type no
            // video surface is set. ExoPlayer's view also hands a SurfaceView over, and it
            // registers video and text listeners that fit contentFrame to the video's aspect ratio
            // and show subtitles.
            if (player instanceof SimpleExoPlayer && surfaceView instanceof TextureView) {
                ((SimpleExoPlayer) player).setVideoTextureView((TextureView) surfaceView);
            }
            player.addListener(componentListener);
            maybeShowController();
        } else if (controller != null) {
            controller.hide();
        }
    }

    /** The surface view the video would be drawn on (a TextureView for surface_type texture_view). */
    public View getVideoSurfaceView() {
        return surfaceView;
    }

    public void showController() {
        showController(shouldShowControllerIndefinitely());
    }

    public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
        if (controller != null) {
            controller.setVisibilityListener(listener);
        }
    }

    /** SHOW_BUFFERING_NEVER, SHOW_BUFFERING_WHEN_PLAYING or SHOW_BUFFERING_ALWAYS */
    public void setShowBuffering(int showBuffering) {
        if (this.showBuffering != showBuffering) {
            this.showBuffering = showBuffering;
            updateBuffering();
        }
    }

    /** A message shown instead of the player's error; null clears it. */
    public void setCustomErrorMessage(CharSequence message) {
        customErrorMessage = message;
        updateErrorMessage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (controller == null || player == null || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (controller.isVisible()) {
            controller.hide();
        } else {
            showController();
        }
        return true;
    }

    private boolean shouldShowControllerIndefinitely() {
        if (player == null) {
            return true;
        }
        int playbackState = player.getPlaybackState();
        return playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED || !player.getPlayWhenReady();
    }

    private void maybeShowController() {
        if (controller == null) {
            return;
        }
        boolean wasShowingIndefinitely = controller.isVisible() && controller.getShowTimeoutMs() <= 0;
        boolean showIndefinitely = shouldShowControllerIndefinitely();
        if (wasShowingIndefinitely || showIndefinitely) {
            showController(showIndefinitely);
        }
    }

    private void showController(boolean showIndefinitely) {
        if (controller == null) {
            return;
        }
        controller.setShowTimeoutMs(showIndefinitely ? 0 : PlayerControlView.DEFAULT_SHOW_TIMEOUT_MS);
        controller.show();
    }

    private void updateBuffering() {
        boolean show = player != null && player.getPlaybackState() == Player.STATE_BUFFERING
                && (showBuffering == SHOW_BUFFERING_ALWAYS
                || (showBuffering == SHOW_BUFFERING_WHEN_PLAYING && player.getPlayWhenReady()));
        bufferingView.setVisibility(show ? VISIBLE : GONE);
    }

    private void updateErrorMessage() {
        if (errorMessageView == null) {
            return;
        }
        if (customErrorMessage != null) {
            errorMessageView.setText(customErrorMessage);
            errorMessageView.setVisibility(VISIBLE);
            return;
        }
        // ExoPlayer's view keeps the player's error hidden unless an error message provider
        // supplies the text, while this stub shows the cause's message or its toString.
        ExoPlaybackException error = player != null ? player.getPlaybackError() : null;
        if (error != null) {
            Throwable cause = error.getCause() != null ? error.getCause() : error;
            errorMessageView.setText(cause.getMessage() != null ? cause.getMessage() : cause.toString());
            errorMessageView.setVisibility(VISIBLE);
        } else {
            errorMessageView.setVisibility(GONE);
        }
    }

    private final class ComponentListener implements Player.EventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updateBuffering();
            updateErrorMessage();
            maybeShowController();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            updateErrorMessage();
        }
    }
}
