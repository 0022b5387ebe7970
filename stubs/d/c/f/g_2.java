// Stand-in for PRDownloader's DownloadRequestBuilder (com.downloader.request.DownloadRequestBuilder, obfuscated
// d.c.f.g): not served by any registry. Holds the URL, the directory (a path, or a content:// tree URI) and the
// file name; new d.c.f.f_2(builder) builds the request.
package d.c.f;

public class g_2 {

    public final String a;
    public final String b;
    public final String c;

    public g_2(String url, String dirPath, String fileName) {
        a = url;
        b = dirPath;
        c = fileName;
    }
}
