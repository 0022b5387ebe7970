// Stand-in for PRDownloader's Utils (com.downloader.utils.Utils): not served by any registry.
// getTempPath(path): the partial file beside path, path + ".temp".
package com.downloader.utils;

public class Utils {

    /**
     * Takes one argument; the library's getTempPath(dirPath, fileName) joins the directory and
     * file name before adding ".temp".
     */
    public static String getTempPath(String path) {
        return path + ".temp";
    }
}
