/*
 * Runnable that makes a dialog cancelable again, so a dialog first shown as uncancelable can later
 * be dismissed.
 */
package app.media;

import androidx.appcompat.app.AlertDialog;

public final class CancelableEnabler implements Runnable {
    private final AlertDialog dialog;

    public CancelableEnabler(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.setCancelable(true);
    }
}
