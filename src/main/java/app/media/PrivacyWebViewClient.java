/*
 * WebView client whose shouldOverrideUrlLoading returns false, so the WebView itself loads each
 * link navigation instead of handing it elsewhere.
 */
package app.media;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.video.downloader.PrivacyActivity;

public class PrivacyWebViewClient extends WebViewClient {

    public PrivacyWebViewClient(PrivacyActivity privacyActivity) {


    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        return false;
    }
}
