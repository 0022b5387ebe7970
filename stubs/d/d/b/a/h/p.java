// Stand-in for ExoPlayer 2.9's ExtractorMediaSource (obfuscated d.d.b.a.h.p): a media source for one URI that
// the player prepares by opening it: a file or plain path must exist and be readable, a content URI must open,
// an http(s) URI is opened (on a background thread) through its data source and must answer 2xx.
package d.d.b.a.h;

import android.content.Context;
import android.net.Uri;

import d.d.b.a.M;
import d.d.b.a.l.DataSource;
import d.d.b.a.m.H;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class p extends k {
    /** ExtractorMediaSource.Factory */
    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /** createMediaSource */
        public p a(Uri uri) {
            return new p(uri, dataSourceFactory);
        }
    }

    public final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    p(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public void prepareSource(Context context, final Callback callback) {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            String path = uri.getPath();
            File file = path == null ? null : new File(path);
            if (file != null && file.isFile() && file.canRead()) {
                callback.onPrepared(M.single(uri));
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
                callback.onPrepared(M.single(uri));
            } catch (IOException | SecurityException e) {
                fail(callback, e instanceof IOException ? (IOException) e : new IOException(e));
            }
        } else if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DataSource dataSource = dataSourceFactory.createDataSource();
                    try {
                        dataSource.a(new d.d.b.a.l.l(uri, 0, -1, null));
                        callback.onPrepared(M.single(uri));
                    } catch (IOException e) {
                        fail(callback, e);
                    } finally {
                        H.a(dataSource);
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
