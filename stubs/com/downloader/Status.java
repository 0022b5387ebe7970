// Stand-in for PRDownloader's Status (com.downloader.Status): not served by any registry.
package com.downloader;

/**
 * The library's Status also has PAUSED.
 */
public enum Status {
    QUEUED,
    RUNNING,
    COMPLETED,
    CANCELLED,
    FAILED,
    UNKNOWN
}
