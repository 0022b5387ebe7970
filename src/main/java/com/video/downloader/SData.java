/*
 * Plain holder of four public string fields, with no behaviour.
 */
package com.video.downloader;

public class SData {
    public String name;
    public String link;
    public String background;
    public String foreground;
}
