package app.media;

import b.b.a.l;

/**
 * showRatingOrAd posts this 1000 ms after showing, so the dialog is not cancelable at first.
 */
public final class CancelableEnabler implements Runnable {
    private final l dialog;

    public CancelableEnabler(l dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.setCancelable(true);
    }
}
