/*
 * Opens a full-screen WebView with PrivacyWebViewClient and loads the URL from the "url" extra.
 */
package com.video.downloader;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.media.PrivacyWebViewClient;

/**
 * Shows the web page given in the "url" extra, the privacy policy.
 */
public class PrivacyActivity extends AppCompatActivity {

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.setWebViewClient(new PrivacyWebViewClient(this));
        String url = getIntent().getStringExtra("url");
        // Without the extra the page stays blank rather than failing.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
