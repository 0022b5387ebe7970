// Stand-in for PRDownloader's Error (com.downloader.Error): not served by any registry.
// Tells the listener's onError that a download failed (a server answer, or a connection or file failure).
package com.downloader;

/**
 * Empty here, whereas the library's Error carries state such as isServerError() and
 * isConnectionError().
 */
public class Error {
}
