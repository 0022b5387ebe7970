/*
 * Holds one row that carries a download state, either read from a cursor or built new in the
 * PENDING state; the three state checks compare that string with fixed values.
 */
package com.video.downloader;

import android.database.Cursor;

public class DBModel {
    public int type;
    public int id;
    public String url, file, state, locationUri;
    public final String parentUrl, title;

    public DBModel(Cursor cursor) {
        // "_id", "videoData" and "mediaType" are looked up with getColumnIndex, which gives -1 for
        // a missing column, while the other columns use getColumnIndexOrThrow and fail at once.
        this.id = cursor.getInt(cursor.getColumnIndex("_id"));
        this.url = getString(cursor, "url");
        this.parentUrl = getString(cursor, "hostUrl");
        this.title = getString(cursor, "title");
        this.file = getString(cursor, "filePath");
        this.state = getString(cursor, "state");
        this.locationUri = cursor.getString(cursor.getColumnIndex("videoData"));
        this.type = cursor.getInt(cursor.getColumnIndex("mediaType"));
    }

    private String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    public boolean isPending() {
        return "PENDING".equals(this.state);
    }

    public boolean isFinished() {
        return "FINISHED".equals(this.state);
    }

    public boolean isFailed() {
        return "FAILED".equals(this.state);
    }

    public DBModel(String url, String title, String parentUrl, int type, String file, String locationUri) {
        this(url, title, parentUrl, type, file);
        this.locationUri = locationUri;
    }

    /**
     * Leaves id at 0 and locationUri null; state always starts as PENDING.
     */
    public DBModel(String url, String title, String parentUrl, int type, String file) {
        this.url = url;
        this.title = title;
        this.parentUrl = parentUrl;
        this.type = type;
        this.state = "PENDING";
        this.file = file;
    }
}
