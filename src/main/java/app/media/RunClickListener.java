/*
 * Dialog button listener that calls the held Runnable on each click, whatever the dialog or button
 * index.
 */
package app.media;

import android.content.DialogInterface;

public final class RunClickListener implements DialogInterface.OnClickListener {
    public final Runnable action;

    public RunClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        action.run();
    }
}
