// Stand-in for ExoPlayer 2.9's FragmentedMp4Extractor: sniffs a fragmented MP4 (an "ftyp" box with a known brand,
// then moof or mvex).
package com.google.android.exoplayer2.extractor.mp4;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.IOException;

public final class FragmentedMp4Extractor implements Extractor {

    /**
     * Flags are ignored here, unlike ExoPlayer, which applies them.
     */
    public FragmentedMp4Extractor(int flags) {
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException, InterruptedException {
        return Mp4Extractor.sniff(input, true);
    }
}
