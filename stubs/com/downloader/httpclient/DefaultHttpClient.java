// Stand-in for PRDownloader's DefaultHttpClient (com.downloader.httpclient.DefaultHttpClient): not served by any
// registry. connect(request) opens the request's URL for a GET with the read and connect timeouts and the user
// agent set in the ComponentHolder.
package com.downloader.httpclient;

import com.downloader.internal.ComponentHolder;
import com.downloader.request.DownloadRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultHttpClient {

    /**
     * Always fetches from byte 0 and sends none of the request's own headers; the library's client
     * also adds a Range header from the bytes already downloaded.
     */
    public HttpURLConnection connect(DownloadRequest request) throws IOException {
        ComponentHolder config = ComponentHolder.getInstance();
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        connection.setReadTimeout(config.readTimeout);
        connection.setConnectTimeout(config.connectTimeout);
        if (config.userAgent != null)
            connection.addRequestProperty("User-Agent", config.userAgent);
        connection.setInstanceFollowRedirects(true);
        connection.connect();
        return connection;
    }
}
