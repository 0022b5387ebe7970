// Stand-in for PRDownloader's OnProgressListener (com.downloader.OnProgressListener): not served by any registry.
// Told on the main thread as bytes arrive.
package com.downloader;

public interface OnProgressListener {

    void onProgress(Progress progress);
}
