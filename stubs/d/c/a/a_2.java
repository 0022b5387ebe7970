// Stand-in for PRDownloader's Core (com.downloader.core.Core, obfuscated d.c.a.a): not served by any registry.
// a() getInstance; b the executor supplier (b.b runs downloads, b.c runs on the main thread).
package d.c.a;

public class a_2 {

    private static a_2 instance;

    public final b_2 b = new b_2();

    public static synchronized a_2 a() {
        if (instance == null)
            instance = new a_2();
        return instance;
    }
}
