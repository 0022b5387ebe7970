// Stand-in for ExoPlayer 2.9's SimpleCache (obfuscated d.d.b.a.l.a.s): a cache in a folder, with an evictor.
package d.d.b.a.l.a;

import java.io.File;

public final class s implements b_2 {
    public s(File cacheDir, q evictor) {
    }
}
