package app.video;

import android.content.Context;
import android.view.KeyEvent;

import d.d.b.c.g.i_2;

public class BackKeyDialog extends i_2 {
    public final AdBottomSheetFragment owner;

    public BackKeyDialog(AdBottomSheetFragment fragment, Context context, int theme) {
        super(context, theme);
        owner = fragment;
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        // o().finish() runs only when the base dialog handled the key, and is skipped when o() is
        // null.
        if (super.onKeyUp(i, keyEvent)) {
            if (owner.o() != null) {
                owner.o().finish();
            }
            return true;
        }
        return false;
    }
}
