/*
 * Shared dismiss listener that empties the static RateDialog.dialogs collection whenever a dialog
 * it is attached to closes.
 */
package app.media;

import android.content.DialogInterface;

public final class DismissCleaner implements DialogInterface.OnDismissListener {
    public static final DismissCleaner INSTANCE = new DismissCleaner();

    private DismissCleaner() {
        super();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        RateDialog.dialogs.clear();
    }
}
