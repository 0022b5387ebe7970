// Stand-in for ExoPlayer 2.9's DefaultHttpDataSourceFactory: makes HTTP data sources with its user agent and the
// default 8 s timeouts.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8 * 1000;
    public static final int DEFAULT_READ_TIMEOUT_MILLIS = 8 * 1000;

    private final String userAgent;

    /**
     * Ignores transferListener, which ExoPlayer adds to every data source it creates.
     */
    public DefaultHttpDataSourceFactory(String userAgent, Object transferListener) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultHttpDataSource(userAgent, null, DEFAULT_CONNECT_TIMEOUT_MILLIS, DEFAULT_READ_TIMEOUT_MILLIS,
                false, null);
    }
}
