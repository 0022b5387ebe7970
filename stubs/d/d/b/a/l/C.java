// Stand-in for ExoPlayer 2.9's StatsDataSource (obfuscated d.d.b.a.l.C): wraps a data source and counts the bytes read and the last URI opened.
package d.d.b.a.l;

import android.net.Uri;

import java.io.IOException;

public final class C implements DataSource {
    private final DataSource dataSource;
    public long bytesRead;
    public Uri lastOpenedUri = Uri.EMPTY;

    public C(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public long a(l dataSpec) throws IOException {
        lastOpenedUri = dataSpec.uri;
        long length = dataSource.a(dataSpec);
        Uri uri = dataSource.getUri();
        if (uri != null) {
            lastOpenedUri = uri;
        }
        return length;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = dataSource.read(buffer, offset, length);
        if (read != -1) {
            bytesRead += read;
        }
        return read;
    }

    @Override
    public Uri getUri() {
        return dataSource.getUri();
    }

    @Override
    public void close() throws IOException {
        dataSource.close();
    }
}
