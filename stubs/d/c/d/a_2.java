// Stand-in for PRDownloader's DefaultHttpClient (com.downloader.httpclient.DefaultHttpClient, obfuscated d.c.d.a):
// not served by any registry. a(request) opens the request's URL for a GET with the read and connect timeouts
// and the user agent set in the ComponentHolder (d.c.e.a_2.a).
package d.c.d;

import d.c.f.f_2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class a_2 {

    public HttpURLConnection a(f_2 request) throws IOException {
        d.c.e.a_2 config = d.c.e.a_2.a;
        HttpURLConnection connection = (HttpURLConnection) new URL(request.b).openConnection();
        connection.setReadTimeout(config.b);
        connection.setConnectTimeout(config.c);
        if (config.d != null)
            connection.addRequestProperty("User-Agent", config.d);
        connection.setInstanceFollowRedirects(true);
        connection.connect();
        return connection;
    }
}
