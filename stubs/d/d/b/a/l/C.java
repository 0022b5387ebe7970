// Stand-in for ExoPlayer 2.9's StatsDataSource (obfuscated d.d.b.a.l.C): wraps a data source.
package d.d.b.a.l;

import android.net.Uri;

import java.io.IOException;

public final class C implements DataSource {
    private final DataSource dataSource;

    public C(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public long a(l dataSpec) throws IOException {
        return dataSource.a(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return dataSource.read(buffer, offset, length);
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
