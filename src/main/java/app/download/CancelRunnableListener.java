/*
 * Runs the given action when the dialog it is registered on is cancelled, and ignores which dialog
 * that was.
 */
package app.download;

import android.content.DialogInterface;

/** A cancel listener that runs a runnable. */
public final class CancelRunnableListener implements DialogInterface.OnCancelListener {

  private final Runnable action;

  public CancelRunnableListener(Runnable action) {
    this.action = action;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    action.run();
  }
}
