/*
 * Forwards a WebView's page load progress to the progress bar of the VideoWebFragment it was built
 * with.
 */
package app.download;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

// WebView chrome client that reports page load progress

public class WebProgressClient extends WebChromeClient {

    public final VideoWebFragment progressHost;

    public WebProgressClient(VideoWebFragment fragment) { progressHost = fragment; }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Negative values are ignored; WebView reports progress from 0 to 100.
        if(newProgress >= 0) {
            VideoWebFragment.getProgressBar(progressHost).setProgress(newProgress);
        }
    }
}
