// Stand-in for PRDownloader's Progress (com.downloader.Progress, obfuscated d.c.i): not served by any registry.
// a = currentBytes, b = totalBytes (-1 when the server does not say).
package d.c;

public class i_2 {

    public final long a;
    public final long b;

    public i_2(long currentBytes, long totalBytes) {
        a = currentBytes;
        b = totalBytes;
    }
}
