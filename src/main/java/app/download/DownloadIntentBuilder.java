package app.download;

import android.content.Context;
import android.content.Intent;

import com.main.downloader.DownloadService;

/** Builds an {@link Intent} to launch the download service. */
public class DownloadIntentBuilder {

  public Context context;

  public int dbId, command = -1;

  public DownloadIntentBuilder(Context context) {
    this.context = context;
  }

  /** Build the intent. */
  public Intent buildIntent() {
    Intent intent = new Intent(context, DownloadService.class);
    if (command != -1) {
      intent.putExtra("cmd", command);
    }
    if (dbId > 0) {
      intent.putExtra("db_id", dbId);
    }
    return intent;
  }
}
