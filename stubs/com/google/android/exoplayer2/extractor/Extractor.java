// Stand-in for ExoPlayer 2.9's Extractor: here only sniff, which reads the stream's first bytes and says whether
// this format is there.
package com.google.android.exoplayer2.extractor;

import java.io.IOException;

/**
 * Only sniff here; ExoPlayer's Extractor also inits, reads, seeks and releases.
 */
public interface Extractor {
    boolean sniff(ExtractorInput input) throws IOException, InterruptedException;
}
