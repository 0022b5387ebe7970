/*
 * Shows the available qualities of a video in a bottom sheet that opens fully expanded, with an
 * optional title above a list. The caller fills title, site, listener and qualities before the
 * view is created. onViewCreated hands the qualities to a QualityAdapter, which handles taps. On
 * any dismissal the dialog clears the HomeFragment's pending media and dialog reference and
 * empties the URL cache queue.
 */
package app.download;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.videovk.downloader.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.media.AppHelper;
import app.media.VideoUrl;
import app.media.UrlCache;

import java.util.ArrayList;
import java.util.List;

public class QualityDialog extends BottomSheetDialogFragment {

    /**
     * These public fields are the dialog's inputs. qualities is read only once, in onViewCreated,
     * so later changes to it are not shown.
     */
    public String title;
    public String site;
    public SelectAdapter<VideoUrl> qualityAdapter;
    public onVideoSizeSelectedListener listener;
    public List<VideoUrl> qualities = new ArrayList<>();

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(getContext(), getTheme());
        // When the sheet appears it is forced to the expanded state, so every row shows without
        // dragging. If the design_bottom_sheet view is missing, the sheet keeps its default state.
        dialog.setOnShowListener(di -> {
            BottomSheetDialog wrapper = (BottomSheetDialog) di;
            FrameLayout bottomSheet = wrapper.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior<? extends View> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This clears the same fragment state as a tap on a quality, so the fragment is also left
        // with no pending media or dialog when the sheet is closed by swipe or outside tap. It is
        // skipped when no listener was set.
        super.onDismiss(dialog);
        if (listener != null) {
            QualityListener qualityListener = (QualityListener) listener;
            HomeFragment.setPendingMedia(qualityListener.fragment, null);
            HomeFragment.setQualityDialog(qualityListener.fragment, null);
            UrlCache.clearQueue();
        }
    }

    /**
     * Left empty, because cleanup is done in onDismiss.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.quality_list_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView qualityList = view.findViewById(R.id.qualityList);
        int paddingStart = AppHelper.dpToPx(view.getContext(), 28);
        // A null selection callback is passed, because taps are handled inside QualityAdapter
        // through this dialog's listener.
        qualityAdapter = new QualityAdapter(this, null, paddingStart);
        qualityAdapter.setItems(qualities, true);

        // With fewer than three qualities, 28dp of padding is added above and below the list.
        if (qualities.size() < 3) { // reduce quality selection dialog size
            int offset = AppHelper.dpToPx(view.getContext(), 28);
            qualityList.setPadding(0, offset, 0, offset);
        }
        TextView titleView = view.findViewById(R.id.v_title);
        // A null or empty title hides the title view completely instead of leaving a blank line.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else titleView.setVisibility(View.GONE);
        qualityList.setAdapter(qualityAdapter);
        qualityList.addItemDecoration(AppHelper.createDivider());
        qualityList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * This interface declares no methods. The adapter and onDismiss cast it to QualityListener to
     * reach the fragment and the item.
     */
    public interface onVideoSizeSelectedListener {
    }

    /**
     * These static accessors let QualityAdapter read the site and listener from the owner dialog.
     */
    public static String getSite(QualityDialog dialog){
       return dialog.site;
    }

    public static onVideoSizeSelectedListener getListener(QualityDialog dialog){
        return  dialog.listener;
    }
}
