/*
 * Shares the gallery page currently in view. The snap helper picks the position, and the file at
 * that path is sent with its MIME type through the fragment's activity.
 */
package app.download;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SnapHelper;

import com.videovk.downloader.R;

import app.media.AppHelper;
import app.media.VideoAdapter;

import java.io.File;

public class ShareClickListener implements View.OnClickListener {

    public final GalleryFragment galleryFragment;
    public final SnapHelper snapHelper;
    public final RecyclerView recyclerView;
    public final VideoAdapter adapter;

    public ShareClickListener(GalleryFragment galleryFragment, SnapHelper snapHelper, RecyclerView recyclerView, VideoAdapter adapter) {
        this.galleryFragment = galleryFragment;
        this.snapHelper = snapHelper;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_with) {
            // Zero velocity asks where the pager would settle from its current scroll, which is
            // the page in view; an out-of-range result, such as -1 for no position, shares
            // nothing.
            int position = snapHelper.findTargetSnapPosition(recyclerView.getLayoutManager(), 0, 0);
            if (position >= 0 && position < adapter.urls.size()) {
                File item = new File(adapter.urls.get(position));
                String mime = AppHelper.mimeTypeOf(item);
                AppHelper.shareFile(item, mime, galleryFragment.getActivity());
            }
        }
    }
}
