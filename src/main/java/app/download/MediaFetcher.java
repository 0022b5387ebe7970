/*
 * Contract for media sources: check whether a URL is handled, read its info directly, or fetch it
 * asynchronously with callbacks.
 */
package app.download;

import app.media.ErrorCallback;
import app.media.MediaItem;
import app.media.ResultCallback;

public interface MediaFetcher {

    boolean isSupported(String url);

    MediaItem fetchInfo(String url);

    void fetchAsync(String url, ResultCallback<DownloadItem> onSuccess, ErrorCallback onError);

}
