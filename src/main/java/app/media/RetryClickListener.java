package app.media;

import android.view.View;

/**
 * Tapping the error message clears it and, when the view has a player, calls setPlayWhenReady(true). The
 * adapter argument is not kept.
 */
public class RetryClickListener implements View.OnClickListener {
    public final VideoAdapter.ViewHolder holder;
    public RetryClickListener(VideoAdapter videoAdapter, VideoAdapter.ViewHolder viewHolder) {
        holder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        holder.videoView.setCustomErrorMessage(null);
        if (holder.videoView.getPlayer() != null) {
            holder.videoView.getPlayer().setPlayWhenReady(true);
        }
    }
}
