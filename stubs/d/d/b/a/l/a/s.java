// Stand-in for ExoPlayer 2.9's SimpleCache (obfuscated d.d.b.a.l.a.s): holds the cache folder and its evictor.
package d.d.b.a.l.a;

import java.io.File;

public final class s implements b_2 {
    public final File cacheDir;
    public final q evictor;

    public s(File cacheDir, q evictor) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
    }

    @Override
    public File getCacheDir() {
        return cacheDir;
    }
}
