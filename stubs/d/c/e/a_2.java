// Stand-in for PRDownloader's ComponentHolder (com.downloader.core.ComponentHolder, obfuscated d.c.e.a): not
// served by any registry. The one instance a holds b readTimeout, c connectTimeout (ms), d userAgent,
// e the HTTP client, f the database helper; SelfApplication.onCreate sets each.
package d.c.e;

public class a_2 {

    public static final a_2 a = new a_2();

    public int b;
    public int c;
    public String d;
    public d.c.d.a_2 e;
    public d.c.b.c_2 f;
}
