package app.media;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the dialog first, then runs the optional action. A null action is allowed.
 */
public final class DismissDialogClickListener implements View.OnClickListener {
    private final Runnable dismissAction;
    private final Dialog dialog;

    public DismissDialogClickListener(Dialog dialog, Runnable dismissActionOnDismiss) {
        this.dialog = dialog;
        this.dismissAction = dismissActionOnDismiss;
    }

    @Override
    public final void onClick(View version) {
        Dialog dialog = this.dialog;
        Runnable dismissActionOnDismiss = this.dismissAction;
        dialog.dismiss();
        if (dismissActionOnDismiss != null) {
            dismissActionOnDismiss.run();
        }
    }
}
