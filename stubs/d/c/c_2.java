// Stand-in for PRDownloader's OnDownloadListener (com.downloader.OnDownloadListener, obfuscated d.c.c): not
// served by any registry. Told on the main thread when a download completes or fails.
package d.c;

public interface c_2 {

    void onDownloadComplete();

    void onError(a_2 error);
}
