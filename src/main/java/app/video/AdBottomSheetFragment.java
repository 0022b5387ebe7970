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

import d.d.b.c.g.i_2;
import d.d.b.c.g.j_2;

public class AdBottomSheetFragment extends j_2 {

    public AdEntry nativeAd;

    @Override
    public Dialog f(Bundle savedInstanceState) {
        // BackKeyDialog is used so that a key release the dialog handles also finishes o().
        Dialog dialog = new BackKeyDialog(this, s(), R.style.BottomSheetDialogTheme);
        // Expands the bottom sheet once the dialog is shown
        dialog.setOnShowListener((DialogInterface di) -> {
            i_2 d = (i_2) di;
            FrameLayout bsie = d.a().a(R.id.design_bottom_sheet);
            // A missing design_bottom_sheet frame is skipped, so the show listener never passes
            // null to the behavior.
            if (bsie != null)
                BottomSheetBehavior.b(bsie).e(3);
        });
        return dialog;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        TemplateViewOfficial templateView = view.findViewById(R.id.native_ad);
        // Without an ad the template stays untouched and a(true, false) runs, but the tap text
        // still gets its listener.
        if (nativeAd != null) {
            templateView.setVisibility(View.VISIBLE);
            templateView.setNativeAd(nativeAd);
        } else {
            a(true, false);
        }
        // Tapping the text finishes o() when it is non-null.
        view.findViewById(R.id.tap_again_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (o() != null) {
                    o().finish();
                }
            }
        });
    }

    @Override
    public int R() {
        return R.style.BottomSheetDialogTheme;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ad_tap_again, container, false);
    }
}
