// Stand-in for ExoPlayer 2.9's Cache (obfuscated d.d.b.a.l.a.b): a media cache with its folder.
package d.d.b.a.l.a;

import java.io.File;

public interface b_2 {
    File getCacheDir();
}
