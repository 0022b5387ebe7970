// Stand-in for ExoPlayer 2.9's ExtractorMediaSource: a media source for one URI that the player prepares by
// opening it: a file or plain path must exist and be readable, a content URI must open, an http(s) URI is opened
// (on a background thread) through its data source and must answer 2xx.
package com.google.android.exoplayer2.source;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class ExtractorMediaSource extends BaseMediaSource {
    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory);
        }
    }

    public final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    /**
     * ExoPlayer's ExtractorMediaSource does no such opening check when prepared and reports load
     * errors while loading, but this stub only opens the URI to test it. It calls back on the
     * caller's thread for file and content URIs and on a new thread for http(s).
     */
    @Override
    public void prepareSource(Context context, final Callback callback) {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            String path = uri.getPath();
            File file = path == null ? null : new File(path);
            if (file != null && file.isFile() && file.canRead()) {
                callback.onPrepared(Timeline.single(uri));
            } else {
                fail(callback, new FileNotFoundException(path + " (not a readable file)"));
            }
        } else if ("content".equalsIgnoreCase(scheme)) {
            try {
                if (context == null) {
                    throw new FileNotFoundException("No context to open " + uri);
                }
                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                if (inputStream == null) {
                    throw new FileNotFoundException("Cannot open " + uri);
                }
                inputStream.close();
                callback.onPrepared(Timeline.single(uri));
            } catch (IOException | SecurityException e) {
                fail(callback, e instanceof IOException ? (IOException) e : new IOException(e));
            }
        } else if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DataSource dataSource = dataSourceFactory.createDataSource();
                    try {
                        dataSource.open(new DataSpec(uri, 0, C.LENGTH_UNSET, null));
                        callback.onPrepared(Timeline.single(uri));
                    } catch (IOException e) {
                        fail(callback, e);
                    } finally {
                        Util.closeQuietly(dataSource);
                    }
                }
            }, "ExtractorMediaSource:Loader").start();
        } else {
            fail(callback, new IOException("Unsupported URI scheme: " + uri));
        }
    }

    private void fail(Callback callback, IOException error) {
        callback.onError(error);
    }
}
