// Stand-in for PRDownloader's Utils (com.downloader.utils.Utils, obfuscated d.c.g.b): not served by any
// registry. b(path) getTempPath: the partial file beside path, path + ".temp".
package d.c.g;

public class b_2 {

    public static String b(String path) {
        return path + ".temp";
    }
}
