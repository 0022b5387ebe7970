// Stand-in for PRDownloader's OnDownloadListener (com.downloader.OnDownloadListener): not served by any registry.
// Told on the main thread when a download completes or fails.
package com.downloader;

public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
