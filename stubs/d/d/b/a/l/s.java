// Stand-in for ExoPlayer 2.9's DefaultHttpDataSourceFactory (obfuscated d.d.b.a.l.s): makes HTTP data sources with its user agent and the default 8 s timeouts.
package d.d.b.a.l;

public final class s implements DataSource.Factory {
    private final String userAgent;

    public s(String userAgent, Object transferListener) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new r(userAgent, null, 8000, 8000, false, null);
    }
}
