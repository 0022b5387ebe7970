/*
 * Dialog button listener that runs the stored action on every click, whichever dialog or button
 * index fired it.
 */
package app.media;

import android.content.DialogInterface;

public final class ConfirmClickListener implements android.content.DialogInterface.OnClickListener {
    private final Runnable action;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.action.run();
    }

    public ConfirmClickListener(Runnable action) {
        this.action = action;
    }
}
