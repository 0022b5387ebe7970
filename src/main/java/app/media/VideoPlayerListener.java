/*
 * Reacts to player events for one adapter row. A playback error puts an error text on the video
 * view, and any state above idle clears it. Each size change stores width over height as the
 * adapter's aspectRatio and writes "WIDTHxHEIGHT" into the row's text view.
 */
package app.media;

import com.video.downloader.SelfApplication;
import com.video.downloader.VideoView;
import com.videovk.downloader.R;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

import java.util.Locale;

/**
 * Player callbacks for a single adapter row; callbacks it doesn't handle keep the listeners' defaults,
 * which do nothing.
 */
public class VideoPlayerListener implements VideoView.BaseVideoListener {
    public final VideoAdapter adapter;
    public final VideoAdapter.ViewHolder holder;

    @Override
    public void onPlayerError(ExoPlaybackException playbackError) {
        holder.videoView.setCustomErrorMessage(
                SelfApplication.instance.getString(R.string.error_text_unknown));
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The states above idle are buffering, ready and ended, so reaching any of them clears an
        // earlier error message.
        if (playbackState > Player.STATE_IDLE) holder.videoView.setCustomErrorMessage(null);
    }

    public VideoPlayerListener(VideoAdapter adapter, VideoAdapter.ViewHolder what) {
        this.adapter = adapter;
        this.holder = what;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // The 1f factor forces float division, so 1280x720 gives about 1.778 rather than 1. A
        // height of 0 yields Infinity, or NaN when the width is also 0.
        adapter.aspectRatio = width * 1f / height;
        holder.textView.setText(String.format(Locale.US, "%dx%d", width, height));
    }
}
