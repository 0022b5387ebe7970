package app.core;

/**
 * States of a download.
 */
public enum DownloadStatus {
    RUNNING
}
