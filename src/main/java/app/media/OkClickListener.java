/*
 * Dialog button listener that runs the stored action on each click, ignoring the dialog and button
 * index.
 */
package app.media;

import android.content.DialogInterface;

public final class OkClickListener implements android.content.DialogInterface.OnClickListener {
    private final Runnable action;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.action.run();
    }

    public OkClickListener(Runnable action) {
        this.action = action;
    }
}
