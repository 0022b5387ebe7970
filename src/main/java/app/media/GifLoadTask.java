/*
 * Wraps DownloadListFragment.setGifFile in a Callable so openMedia can set up the GifView's file
 * on a background executor.
 */
package app.media;

import app.video.GifView;

import com.video.downloader.DBModel;

import java.util.concurrent.Callable;

public final class GifLoadTask implements Callable {
  private final GifView gifView;
  private final DBModel model;

  public GifLoadTask(GifView gifView, DBModel model) {
    this.gifView = gifView;
    this.model = model;
  }

  @Override
  public final Object call() {
    return DownloadListFragment.setGifFile(this.gifView, this.model);
  }
}
