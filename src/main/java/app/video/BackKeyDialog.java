package app.video;

import android.content.Context;
import android.view.KeyEvent;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BackKeyDialog extends BottomSheetDialog {
    public final AdBottomSheetFragment owner;

    public BackKeyDialog(AdBottomSheetFragment fragment, Context context, int theme) {
        super(context, theme);
        owner = fragment;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // getActivity().finish() runs only when the base dialog handled the key, and is skipped when
        // getActivity() is null.
        if (super.onKeyUp(keyCode, keyEvent)) {
            if (owner.getActivity() != null) {
                owner.getActivity().finish();
            }
            return true;
        }
        return false;
    }
}
