// Stand-in for PRDownloader's Status (com.downloader.Status, obfuscated d.c.j): not served by any registry.
package d.c;

public enum j_2 {
    QUEUED,
    RUNNING,
    COMPLETED,
    CANCELLED,
    FAILED,
    UNKNOWN
}
