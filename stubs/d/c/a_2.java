// Stand-in for PRDownloader's Error (com.downloader.Error, obfuscated d.c.a): not served by any registry.
// Tells the listener's onError that a download failed (a server answer, or a connection or file failure).
package d.c;

public class a_2 {
}
