// Stand-in for ExoPlayer 2.9's DataSource: open a DataSpec, read, close.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

/**
 * Lacks the addTransferListener method of ExoPlayer's interface.
 */
public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }

    /** The number of bytes that can be read, or C.LENGTH_UNSET when unknown. */
    long open(DataSpec dataSpec) throws IOException;

    /** Reads up to length bytes; -1 at the end of the data. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    Uri getUri();

    void close() throws IOException;
}
