// Stand-in for ExoPlayer 2.9's MatroskaExtractor: sniffs Matroska/WebM from the EBML header id 0x1A45DFA3 near the
// start and a well-formed header after it.
package com.google.android.exoplayer2.extractor.mkv;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.IOException;

public final class MatroskaExtractor implements Extractor {
    private static final int SEARCH_LENGTH = 1024;
    private static final long ID_EBML = 0x1A45DFA3L;

    private final byte[] scratch = new byte[8];
    private int peekLength;

    /**
     * The flags are ignored here, while ExoPlayer's MatroskaExtractor keeps them as options such
     * as turning off seeking for cues.
     */
    public MatroskaExtractor(int flags) {
    }

    @Override
    public synchronized boolean sniff(ExtractorInput input) throws IOException, InterruptedException {
        long inputLength = input.getLength();
        int bytesToSearch = (int) (inputLength == -1 || inputLength > SEARCH_LENGTH ? SEARCH_LENGTH : inputLength);
        // Find the four bytes of the EBML id near the start of the input.
        input.peekFully(scratch, 0, 4);
        long tag = ((scratch[0] & 0xFFL) << 24) | ((scratch[1] & 0xFFL) << 16) | ((scratch[2] & 0xFFL) << 8) | (scratch[3] & 0xFFL);
        peekLength = 4;
        while (tag != ID_EBML) {
            if (++peekLength == bytesToSearch) {
                return false;
            }
            input.peekFully(scratch, 0, 1);
            tag = ((tag << 8) & 0xFFFFFF00L) | (scratch[0] & 0xFF);
        }
        // The EBML header's size must lie within the stream, and its elements must fill it exactly.
        long headerSize = readUint(input);
        long headerStart = peekLength;
        if (headerSize == Long.MIN_VALUE || (inputLength != -1 && headerStart + headerSize >= inputLength)) {
            return false;
        }
        while (peekLength < headerStart + headerSize) {
            long id = readUint(input);
            if (id == Long.MIN_VALUE) {
                return false;
            }
            long size = readUint(input);
            if (size < 0 || size > Integer.MAX_VALUE) {
                return false;
            }
            if (size != 0) {
                input.advancePeekPosition((int) size);
                peekLength += size;
            }
        }
        return peekLength == headerStart + headerSize;
    }

    /** Reads an EBML variable-length integer, or Long.MIN_VALUE for an invalid one. */
    private long readUint(ExtractorInput input) throws IOException, InterruptedException {
        input.peekFully(scratch, 0, 1);
        int value = scratch[0] & 0xFF;
        if (value == 0) {
            return Long.MIN_VALUE;
        }
        int mask = 0x80;
        int length = 0;
        while ((value & mask) == 0) {
            mask >>= 1;
            length++;
        }
        long result = value & ~mask;
        input.peekFully(scratch, 1, length);
        for (int i = 0; i < length; i++) {
            result = (result << 8) + (scratch[i + 1] & 0xFF);
        }
        peekLength += length + 1;
        return result;
    }
}
