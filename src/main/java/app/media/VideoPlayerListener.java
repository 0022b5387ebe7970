package app.media;

import com.video.downloader.SelfApplication;
import com.video.downloader.VideoView;
import com.videovk.downloader.R;

import d.d.b.a.A;
import d.d.b.a.D;
import d.d.b.a.M;
import d.d.b.a.n.r;

import java.util.Locale;

/**
 * Player callbacks for a single adapter row; callbacks it doesn't handle are forwarded to r and D
 * unchanged.
 */
public class VideoPlayerListener implements VideoView.BaseVideoListener {
    public final VideoAdapter adapter;
    public final VideoAdapter.ViewHolder holder;

    @Override
    public void a(d.d.b.a.j_2 playbackError) {
        holder.videoView.setCustomErrorMessage(
                SelfApplication.instance.getString(R.string.error_text_unknown));
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        // Any playback state above 1 clears a shown error message.
        if (playbackState > 1) holder.videoView.setCustomErrorMessage(null);
    }

    public VideoPlayerListener(VideoAdapter adapter, VideoAdapter.ViewHolder what) {
        this.adapter = adapter;
        this.holder = what;
    }

    @Override
    public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Stored on the adapter so rows bound later use it; 1920x1080 gives about 1.78. A height
        // of 0 yields Infinity or NaN.
        adapter.aspectRatio = width * 1f / height;
        // Locale.US keeps the digits ASCII, e.g. "1920x1080".
        holder.textView.setText(String.format(Locale.US, "%dx%d", width, height));
    }

    @Override
    public void a(int width, int height) {
        r.a(this, width, height);
    }

    @Override
    public void a() {
        r.a(this);
    }

    @Override
    public void a(M timeline, Object manifest, int reason) {
        D.a(this, timeline, manifest, reason);
    }

    @Override
    public void a(d.d.b.a.h.B trackGroups, d.d.b.a.j.j_2 trackSelections) {
        D.a(this, trackGroups, trackSelections);
    }

    @Override
    public void a(boolean value) {
        D.a(this, value);
    }

    @Override
    public void a(int value) {
        D.a(this, value);
    }

    @Override
    public void b(int value) {
        D.b(this, value);
    }

    @Override
    public void b(boolean value) {
        D.b(this, value);
    }

    @Override
    public void a(A parameters) {
        D.a(this, parameters);
    }

    @Override
    public void h() {
        D.a(this);
    }
}
