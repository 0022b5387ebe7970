// Stand-in for ExoPlayer 2.9's DataSource: open a DataSpec (a), read, close.
package d.d.b.a.l;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }

    /** open: the number of bytes that can be read, or -1 when unknown. */
    long a(l dataSpec) throws IOException;

    /** Reads up to length bytes; -1 at the end of the data. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    Uri getUri();

    void close() throws IOException;
}
