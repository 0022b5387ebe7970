// Stand-in for ExoPlayer 2.9's FragmentedMp4Extractor (obfuscated d.d.b.a.e.e.d): sniffs a fragmented MP4 (an "ftyp" box with a known brand, then moof or mvex).
package d.d.b.a.e.e;

import d.d.b.a.e.ExtractorInput;
import d.d.b.a.e.g_2;

import java.io.IOException;

public final class d_2 implements g_2 {

    public d_2(int flags) {
    }

    @Override
    public boolean a(ExtractorInput input) throws IOException, InterruptedException {
        return h_2.sniff(input, true);
    }
}
