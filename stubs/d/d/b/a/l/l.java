// Stand-in for ExoPlayer 2.9's DataSpec (obfuscated d.d.b.a.l.l): the URI, start position and length of the data to open.
package d.d.b.a.l;

import android.net.Uri;

public final class l {
    public final Uri uri;
    public final long position;
    /** -1 when unbounded */
    public final long length;

    public l(Uri uri, long absoluteStreamPosition, long length, String key) {
        this.uri = uri;
        this.position = absoluteStreamPosition;
        this.length = length;
    }
}
