package app.media;

import android.view.View;

import b.b.a.l;

/**
 * Dismissing from here also triggers the dialog's dismiss listener.
 */
public final class DismissClickListener implements View.OnClickListener {
    private final l dialog;

    public DismissClickListener(l dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
