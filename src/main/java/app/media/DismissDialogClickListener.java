/*
 * View click listener that first dismisses a plain Dialog and then runs an optional action; with a
 * null action the click only closes the dialog.
 */
package app.media;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogClickListener implements View.OnClickListener {
    private final Runnable dismissAction;
    private final Dialog dialog;

    public DismissDialogClickListener(Dialog dialog, Runnable dismissAction) {
        this.dialog = dialog;
        this.dismissAction = dismissAction;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        if (dismissAction != null) {
            dismissAction.run();
        }
    }
}
