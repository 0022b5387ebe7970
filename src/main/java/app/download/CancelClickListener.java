package app.download;

import android.content.DialogInterface;

/** A dialog click listener that cancels the dialog. */
public final class CancelClickListener implements DialogInterface.OnClickListener {

  /**
   * A shared stateless instance. Pressing a button that uses it cancels the dialog, so the
   * dialog's cancel listener runs as well.
   */
  public static final CancelClickListener INSTANCE = new CancelClickListener();

  private CancelClickListener() {}

  @Override
  public final void onClick(DialogInterface dialog, int position) {
    dialog.cancel();
  }
}
