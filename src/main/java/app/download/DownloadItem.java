/*
 * Holds one pending download: the page URL, the video URL, a title and the list of available
 * qualities.
 */
package app.download;

import app.media.MediaItem;
import app.media.VideoUrl;

import java.util.ArrayList;
import java.util.List;

public class DownloadItem {
  public String pageUrl, videoUrl;
  public List<VideoUrl> qualities = new ArrayList<>();
  public int kind, selectedIndex = -1;
  public String title;

  /**
   * Takes the title from the media item's name and copies its quality list into a new list, so
   * later edits to this item's list leave the media item unchanged.
   */
  public static DownloadItem create(String videoUrl, MediaItem mediaItem, String pageUrl) {
    DownloadItem downloadItem = new DownloadItem();
    downloadItem.kind = 1;
    downloadItem.videoUrl = videoUrl;
    downloadItem.title = mediaItem.name;
    downloadItem.qualities = new ArrayList<>(mediaItem.items);
    downloadItem.pageUrl = pageUrl;
    return downloadItem;
  }
}
