// Stand-in for ExoPlayer 2.9's StatsDataSource: wraps a data source.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public final class StatsDataSource implements DataSource {
    private final DataSource dataSource;

    public StatsDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        return dataSource.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // Passes reads through without counting them, unlike ExoPlayer's, which keeps a byte
        // count.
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
