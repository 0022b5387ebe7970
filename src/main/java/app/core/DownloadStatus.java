package app.core;

/**
 * States of a download. PENDING, FINISHED and FAILED are the values of the "state" column of
 * table "entry".
 */
public enum DownloadStatus {
    PENDING, RUNNING, FINISHED, FAILED
}
