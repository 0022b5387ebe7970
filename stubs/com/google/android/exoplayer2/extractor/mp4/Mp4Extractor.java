// Stand-in for ExoPlayer 2.9's Mp4Extractor: sniffs an unfragmented MP4 from its boxes (an "ftyp" box with a known
// brand, no moof/mvex), as its Sniffer does.
package com.google.android.exoplayer2.extractor.mp4;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.IOException;

public final class Mp4Extractor implements Extractor {
    private static final int SEARCH_LENGTH = 4 * 1024;
    private static final int TYPE_ftyp = 0x66747970;
    private static final int TYPE_moov = 0x6d6f6f76;
    private static final int TYPE_moof = 0x6d6f6f66;
    private static final int TYPE_mvex = 0x6d766578;
    private static final String[] COMPATIBLE_BRANDS = {
            "isom", "iso2", "iso3", "iso4", "iso5", "iso6", "avc1", "hvc1", "hev1", "mp41", "mp42", "3g2a", "3g2b",
            "3gr6", "3gs6", "3ge6", "3gg6", "M4V ", "M4A ", "f4v ", "kddi", "M4VP", "qt  ", "MSNV", "dash"};


    /**
     * The flags are ignored here, while ExoPlayer's Mp4Extractor keeps them as options such as
     * ignoring edit lists.
     */
    public Mp4Extractor(int flags) {
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException, InterruptedException {
        return sniff(input, false);
    }

    /** Walks the top-level boxes (and moov's children) of the first bytes; true when the brand fits and the fragmentation is as asked. */
    static boolean sniff(ExtractorInput input, boolean fragmented) throws IOException, InterruptedException {
        long inputLength = input.getLength();
        int bytesToSearch = (int) (inputLength == -1 || inputLength > SEARCH_LENGTH ? SEARCH_LENGTH : inputLength);
        byte[] buffer = new byte[64];
        int bytesSearched = 0;
        boolean foundGoodFileType = false;
        boolean isFragmented = false;
        while (bytesSearched < bytesToSearch) {
            int headerSize = 8;
            input.peekFully(buffer, 0, headerSize);
            long atomSize = readInt(buffer, 0) & 0xFFFFFFFFL;
            int atomType = readInt(buffer, 4);
            if (atomSize == 1) {
                headerSize = 16;
                input.peekFully(buffer, 8, 8);
                atomSize = ((readInt(buffer, 8) & 0xFFFFFFFFL) << 32) | (readInt(buffer, 12) & 0xFFFFFFFFL);
            } else if (atomSize == 0) {
                long endPosition = input.getLength();
                if (endPosition != -1) {
                    atomSize = endPosition - input.getPeekPosition() + headerSize;
                }
            }
            if (atomSize < headerSize) {
                return false;
            }
            bytesSearched += headerSize;
            if (atomType == TYPE_moov) {
                // Look inside moov for an mvex box, which marks a fragmented file.
                bytesToSearch += (int) atomSize;
                if (inputLength != -1 && bytesToSearch > inputLength) {
                    bytesToSearch = (int) inputLength;
                }
                continue;
            }
            if (atomType == TYPE_moof || atomType == TYPE_mvex) {
                isFragmented = true;
                break;
            }
            if (bytesSearched + atomSize - headerSize >= bytesToSearch) {
                break;
            }
            int atomDataSize = (int) (atomSize - headerSize);
            bytesSearched += atomDataSize;
            if (atomType == TYPE_ftyp) {
                if (atomDataSize < 8) {
                    return false;
                }
                byte[] data = new byte[atomDataSize];
                input.peekFully(data, 0, atomDataSize);
                int brandsCount = atomDataSize / 4;
                for (int i = 0; i < brandsCount; i++) {
                    // The second word is minor_version, not a brand.
                    if (i != 1 && isCompatibleBrand(readInt(data, i * 4))) {
                        foundGoodFileType = true;
                        break;
                    }
                }
                if (!foundGoodFileType) {
                    return false;
                }
            } else if (atomDataSize != 0) {
                input.advancePeekPosition(atomDataSize);
            }
        }
        return foundGoodFileType && fragmented == isFragmented;
    }

    private static boolean isCompatibleBrand(int brand) {
        if (brand >>> 8 == 0x00336770) {
            // Any 3GP brand ("3gp" followed by a version).
            return true;
        }
        for (String compatibleBrand : COMPATIBLE_BRANDS) {
            if (readInt(compatibleBrand.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), 0) == brand) {
                return true;
            }
        }
        return false;
    }

    private static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16 | (data[offset + 2] & 0xFF) << 8
                | (data[offset + 3] & 0xFF);
    }
}
