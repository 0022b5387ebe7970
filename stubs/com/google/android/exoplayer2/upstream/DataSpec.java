// Stand-in for ExoPlayer 2.9's DataSpec: the URI, start position and length of the data to open.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {
    public final Uri uri;
    public final long position;
    /** C.LENGTH_UNSET when unbounded */
    public final long length;

    /**
     * The key is ignored here, while ExoPlayer's DataSpec stores it.
     */
    public DataSpec(Uri uri, long absoluteStreamPosition, long length, String key) {
        this.uri = uri;
        this.position = absoluteStreamPosition;
        this.length = length;
    }
}
