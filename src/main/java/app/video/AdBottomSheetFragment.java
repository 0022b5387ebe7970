package app.video;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixretra.TemplateViewOfficial;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.videovk.downloader.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class AdBottomSheetFragment extends BottomSheetDialogFragment {

    public AdEntry nativeAd;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BackKeyDialog is used so that a key release the dialog handles also finishes getActivity().
        Dialog dialog = new BackKeyDialog(this, requireContext(), R.style.BottomSheetDialogTheme);
        // Expands the bottom sheet once the dialog is shown
        dialog.setOnShowListener((DialogInterface dialogInterface) -> {
            BottomSheetDialog sheetDialog = (BottomSheetDialog) dialogInterface;
            FrameLayout bottomSheet = sheetDialog.findViewById(R.id.design_bottom_sheet);
            // A missing design_bottom_sheet frame is skipped, so the show listener never passes
            // null to the behavior.
            if (bottomSheet != null)
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TemplateViewOfficial templateView = view.findViewById(R.id.native_ad);
        // Without an ad the template stays untouched and dismissAllowingStateLoss() runs, but the tap text
        // still gets its listener.
        if (nativeAd != null) {
            templateView.setVisibility(View.VISIBLE);
            templateView.setNativeAd(nativeAd);
        } else {
            dismissAllowingStateLoss();
        }
        // Tapping the text finishes getActivity() when it is non-null.
        view.findViewById(R.id.tap_again_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ad_tap_again, container, false);
    }
}
