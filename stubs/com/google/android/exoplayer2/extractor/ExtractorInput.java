// Stand-in for ExoPlayer 2.9's ExtractorInput: peeking at the start of a stream, as the extractors' sniff does.
package com.google.android.exoplayer2.extractor;

import java.io.IOException;

/**
 * Peek methods only; ExoPlayer's ExtractorInput also reads and skips.
 */
public interface ExtractorInput {
    /** Peeks length bytes at the peek position into target; throws EOFException when the stream ends first. */
    void peekFully(byte[] target, int offset, int length) throws IOException, InterruptedException;

    void advancePeekPosition(int length) throws IOException, InterruptedException;

    long getPeekPosition();

    /** The stream length, or C.LENGTH_UNSET when unknown. */
    long getLength();
}
