// Stand-in for PRDownloader's DownloadRequestBuilder (com.downloader.request.DownloadRequestBuilder): not served by
// any registry. Holds the URL, the directory (a path, or a content:// tree URI) and the file name;
// new DownloadRequest(builder) builds the request.
package com.downloader.request;

public class DownloadRequestBuilder {

    public final String url;
    public final String dirPath;
    public final String fileName;

    /**
     * There are no setters and no build() here; the library's builder has both.
     */
    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }
}
