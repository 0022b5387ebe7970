/*
 * Shows a list of file paths as a horizontal pager that stops on one page at a time, with a share
 * button for the page in view. imagePaths must be set before the view is created, as
 * GalleryNavigator does, because the paths are copied into the adapter only once, in
 * onViewCreated.
 */
package app.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.SnapHelper;

import com.videovk.downloader.R;

import app.media.AppUtils;
import app.media.AppHelper;
import app.media.VideoAdapter;

import java.util.List;

public class GalleryFragment extends AdFragment {

    public List<String> imagePaths;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return AppHelper.inflate(container, R.layout.gallery_pager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView pager = view.findViewById(R.id.pager);
        // PagerSnapHelper settles scrolling on a single item, which lets ShareClickListener ask it
        // for the current position.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(pager);
        VideoAdapter adapter = new VideoAdapter();
        pager.setAdapter(adapter);
        pager.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // Later changes to imagePaths do not reach the adapter.
        if (AppUtils.isNotEmpty(imagePaths)) {
            adapter.urls.addAll(imagePaths);
            adapter.notifyDataSetChanged();
        }
        ShareClickListener listener = new ShareClickListener(this, snapHelper, pager, adapter);
        view.findViewById(R.id.share_with).setOnClickListener(listener);
    }
}
