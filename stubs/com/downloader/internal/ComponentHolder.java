// Stand-in for PRDownloader's ComponentHolder (com.downloader.internal.ComponentHolder): not served by any
// registry. The one instance (getInstance()) holds the read and connect timeouts (ms), the user agent, the HTTP
// client and the database helper; SelfApplication.onCreate sets each.
package com.downloader.internal;

import com.downloader.database.NoOpsDbHelper;
import com.downloader.httpclient.DefaultHttpClient;

public class ComponentHolder {

    private static final ComponentHolder INSTANCE = new ComponentHolder();

    /**
     * Both timeouts are 0 until set, and HttpURLConnection takes 0 as no timeout at all.
     */
    public int readTimeout;
    public int connectTimeout;
    public String userAgent;
    public DefaultHttpClient httpClient;
    public NoOpsDbHelper dbHelper;

    public static ComponentHolder getInstance() {
        return INSTANCE;
    }
}
