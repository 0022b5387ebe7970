// Stand-in for PRDownloader's OnProgressListener (com.downloader.OnProgressListener, obfuscated d.c.e): not
// served by any registry. Told on the main thread as bytes arrive.
package d.c;

public interface e_2 {

    void onProgress(i_2 progress);
}
