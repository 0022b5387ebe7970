// Stand-in for ExoPlayer 2.9's Extractor (obfuscated d.d.b.a.e.g): here only sniff, which reads the stream's first bytes and says whether this format is there.
package d.d.b.a.e;

import java.io.IOException;

public interface g_2 {
    /** sniff */
    boolean a(ExtractorInput input) throws IOException, InterruptedException;
}
