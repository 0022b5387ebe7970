/*
 * Plays the video named by the "path" argument on a player borrowed from PlayerPool. onViewCreated
 * builds the media source, attaches player and listeners, and wires the back and fullscreen
 * buttons plus, for local files, share, play-elsewhere and delete; onDestroyView detaches
 * everything and returns the player. wasPlaying carries the play state across onPause/onResume and
 * the delete dialog. Hiding the controller hides the system bars, and the bars reappearing bring
 * the controller back.
 */
package app.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.video.downloader.SelfApplication;
import com.videovk.downloader.R;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;

/**
 * Plays a local file or a remote video, with share, delete and fullscreen controls.
 */
public class VideoPlayerFragment extends Fragment implements View.OnClickListener,
        PlayerControlView.VisibilityListener, View.OnSystemUiVisibilityChangeListener, Player.EventListener {

    public PlayerView playerView;
    /**
     * Taken from PlayerPool in onViewCreated and returned in onDestroyView; null when no path
     * argument was given, which the lifecycle methods check.
     */
    public SimpleExoPlayer player;
    /**
     * Whether playback should continue after a pause or the delete dialog; saved before pausing
     * and reapplied later.
     */
    public boolean wasPlaying;
    public Player.EventListener playerListener = new PlayerListener(this);
    /**
     * Delete confirmation, built only for local files.
     */
    public AlertDialog resultDialog;

    @Override
    public void onDestroyView() {
        // player is null when no "path" argument was given. The listeners are removed before the
        // player goes back to PlayerPool, so later users of the pooled player don't call into this
        // fragment.
        if (player != null) {
            // Checks the call is on the player's application thread before its listener list is
            // touched.
            player.verifyApplicationThread();
            player.player.listeners.remove(playerListener);
            player.player.listeners.remove(this);
            // stop(true) also resets the player, clearing the media source before the pool hands
            // it out again.
            player.stop(true);
            PlayerPool.instance.releasePlayer(player);
            // Detaching keeps the view from holding the pooled player.
            playerView.setPlayer(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.verifyApplicationThread();
            // Captured before pausing so onResume can restore it.
            wasPlaying = player.player.playWhenReady;
            if (wasPlaying) {
                player.setPlayWhenReady(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.setPlayWhenReady(wasPlaying);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_final, container, false);
        return view;
    }

    @Override
    public void onVisibilityChange(int visibility) {
        // Controller hidden: switch to immersive fullscreen with status and navigation bars
        // hidden; shown: clear the flags so the bars return.
        boolean visible = (visibility == View.VISIBLE);
        if (!visible) {
            playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        } else {
            playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The video_name button acts as the back arrow and finishes the activity with
        // RESULT_CANCELED.
        if (view.getId() == R.id.video_name && getActivity() != null) {
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        } else if (view.getId() == R.id.exo_full) {
            // Flips between forced landscape and forced portrait based on the current orientation.
            boolean portrait = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            if (portrait) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Bars count as shown when the fullscreen flag is clear; the controller is shown with them
        // so both appear together.
        boolean visible = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
        if (visible) {
            playerView.showController();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without a path nothing is set up and player stays null.
        if (bundle == null || !bundle.containsKey("path")) {
            return;
        }

        final String path = bundle.getString("path", "");
        // db_id defaults to -1, meaning no database row to delete.
        final int dbId = bundle.getInt("db_id", -1);
        final String title = bundle.getString("video_title");
        playerView = view.findViewById(R.id.player);
        boolean isUrl = URLUtil.isNetworkUrl(path);
        // Network URLs are parsed as a Uri; anything else is treated as a file path.
        ExtractorMediaSource mediaSource = isUrl ? AppHelper.mediaSourceForUri(Uri.parse(path)) : AppHelper.mediaSourceForPath(path);
        player = PlayerPool.instance.acquirePlayer();
        player.verifyApplicationThread();
        player.player.listeners.add(playerListener);
        playerView.setPlayer(player);
        // Both flags true reset the position and state left from the pooled player's previous use.
        player.prepare(mediaSource, true, true);
        playerView.setControllerVisibilityListener(this);
        playerView.setOnSystemUiVisibilityChangeListener(this);

        Button button = view.findViewById(R.id.video_name);
        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_back_black_24dp, 0, 0, 0);
        button.setOnClickListener(this);

        if (!isUrl) {
            final Uri uri = Uri.parse(path);
            // Without a title the button shows the last path segment, e.g. movie.mp4 for
            // /sdcard/movie.mp4.
            button.setText(TextUtils.isEmpty(title) ? uri.getLastPathSegment() : title);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            SpannableString spannableString = new SpannableString(getResources().getString(R.string.delete_tip) +
                    ("\n" + path));
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(SelfApplication.instance, R.color.secondary_color));
            // The span covers the last path.length() characters, exactly the appended path, so
            // only the path is tinted.
            spannableString.setSpan(foregroundColorSpan,
                    spannableString.length() - path.length(), spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // Cancel, or dismissing the dialog, restores the play state saved when it was opened.
            alertDialogBuilder
                    .setMessage(spannableString)
                    .setPositiveButton(getResources().getString(R.string.action_ok),
                            (dialog, which) -> {
                                // The row is removed and the activity finished with RESULT_OK only
                                // if the file deletion succeeds; otherwise the dialog closes with
                                // playback left paused.
                                if (getActivity() != null && DownloadFiles.deleteUri(uri)) {
                                    if (dbId >= 0) {
                                        AppInitializer.database.deleteEntry(dbId);
                                    }
                                    getActivity().setResult(Activity.RESULT_OK);
                                    getActivity().finish();
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.action_cancel),
                            (dialog, which) -> player.setPlayWhenReady(wasPlaying))
                    .setOnCancelListener(dialog -> player.setPlayWhenReady(wasPlaying));

            resultDialog = alertDialogBuilder.create();

            View.OnClickListener controlsListener = v -> {
                if (v.getId() == R.id.v_share) {
                    AppHelper.shareUri(getActivity(), uri, "video/*");
                } else if (v.getId() == R.id.play_outside) {
                    AppHelper.playExternally(DownloadFiles.resolveFile(getActivity(), uri), getActivity());
                } else if (v.getId() == R.id.delete_video) {
                    // Save the play state before pausing so Cancel can restore it.
                    player.verifyApplicationThread();
                    wasPlaying = player.player.playWhenReady;
                    player.setPlayWhenReady(false);
                    resultDialog.show();
                }
            };

            view.findViewById(R.id.delete_video).setOnClickListener(controlsListener);
            view.findViewById(R.id.v_share).setOnClickListener(controlsListener);
            view.findViewById(R.id.play_outside).setOnClickListener(controlsListener);
        } else {
            // Remote streams show a buffering spinner while playing and offer no delete or share.
            playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING);
            view.findViewById(R.id.delete_video).setVisibility(View.GONE);
            view.findViewById(R.id.v_share).setVisibility(View.GONE);
        }
        view.findViewById(R.id.exo_full).setOnClickListener(this);
        // Makes the onResume that follows creation call player.setPlayWhenReady(true).
        wasPlaying = true;
        player.verifyApplicationThread();
        // Registered like playerListener; onDestroyView removes both before the player returns to
        // the pool.
        player.player.listeners.add(this);
    }


    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // getView() is null once the view is destroyed; otherwise the playback controls are hidden
        // and the play-elsewhere button shown.
        final View view = getView();
        if (view != null) {
            view.findViewById(R.id.playback_controls).setVisibility(View.GONE);
            View v = view.findViewById(R.id.play_outside);
            v.setVisibility(View.VISIBLE);
        }
    }
}
