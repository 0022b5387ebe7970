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

import d.d.b.c.g.i_2;
import d.d.b.c.g.j_2;
import app.media.AppHelper;
import app.media.VideoUrl;
import app.media.Dimens;
import app.media.UrlCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing the qualities of one video. site chooses the label scheme used in
 * QualityAdapter.
 */
public class QualityDialog extends j_2 {

    public String title;
    public String site;
    public SelectAdapter<VideoUrl> qualityAdapter;
    public onVideoSizeSelectedListener listener;
    public List<VideoUrl> qualities = new ArrayList<>();

    @Override
    public int R() {
        return R.style.BottomSheetDialogTheme;
    }

    @Override
    public Dialog f(Bundle savedInstanceState) {
        i_2 dialog = new i_2(s(), R());
        // Expands the sheet fully when shown, so the whole list is visible without dragging. It is
        // skipped when the sheet view is not found.
        dialog.setOnShowListener(di -> {
            i_2 wrapper = (i_2) di;
            FrameLayout bottomSheet = wrapper.a().a(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior<? extends View> behavior = BottomSheetBehavior.b(bottomSheet);
                behavior.e(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(!fa)
            a(true, true);
        if (listener != null) {
            QualityListener qualityListener = (QualityListener) listener;
            DownloadsFragment.setPendingDownload(qualityListener.fragment, null);
            DownloadsFragment.setQualityDialog(qualityListener.fragment, null);
            UrlCache.clearQueue();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.quality_list_view, container, false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        RecyclerView lView = view.findViewById(R.id.qualityList);
        int paddingStart = Dimens.dpToPx(view.getContext(), 28);
        qualityAdapter = new QualityAdapter(this, null, paddingStart);
        qualityAdapter.setItems(qualities, true);

        if (qualities.size() < 3) { // reduce quality selection dialog size
            int offset = Dimens.dpToPx(view.getContext(), 28);
            lView.setPadding(0, offset, 0, offset);
        }
        CharSequence dlgTitle = title;
        TextView titleView = view.findViewById(R.id.v_title);
        if (!TextUtils.isEmpty(dlgTitle)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(dlgTitle);
        } else titleView.setVisibility(View.GONE);
        lView.setAdapter(qualityAdapter);
        lView.addItemDecoration(AppHelper.dividerDecoration());
        lView.setLayoutManager(new LinearLayoutManager(o(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Has no methods. Callers cast it to QualityListener.
     */
    public interface onVideoSizeSelectedListener {
    }

    public static String getSite(QualityDialog dialog){
       return dialog.site;
    }

    public static onVideoSizeSelectedListener getListener(QualityDialog dialog){
        return  dialog.listener;
    }
}
