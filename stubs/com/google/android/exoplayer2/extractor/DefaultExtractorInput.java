// Stand-in for ExoPlayer 2.9's DefaultExtractorInput: reads a data source into a peek buffer so several sniffs can
// look at the same bytes; setting peekBufferPosition to 0 resets the peek position.
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

public final class DefaultExtractorInput implements ExtractorInput {
    private final DataSource dataSource;
    private final long streamLength;
    private long position;
    private byte[] peekBuffer = new byte[64 * 1024];
    /**
     * Public here, while ExoPlayer keeps it private and resets it through resetPeekPosition.
     */
    public int peekBufferPosition;
    private int peekBufferLength;

    public DefaultExtractorInput(DataSource dataSource, long position, long length) {
        this.dataSource = dataSource;
        this.position = position;
        this.streamLength = length;
    }

    @Override
    public void peekFully(byte[] target, int offset, int length) throws IOException, InterruptedException {
        advancePeekPosition(length);
        System.arraycopy(peekBuffer, peekBufferPosition - length, target, offset, length);
    }

    @Override
    public void advancePeekPosition(int length) throws IOException, InterruptedException {
        int end = peekBufferPosition + length;
        if (end > peekBuffer.length) {
            // Grows to twice the size or to the needed end, while ExoPlayer clamps the new size to
            // between 64 KiB and 512 KiB past that end.
            peekBuffer = Arrays.copyOf(peekBuffer, Math.max(peekBuffer.length * 2, end));
        }
        while (peekBufferLength < end) {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            int read = dataSource.read(peekBuffer, peekBufferLength, end - peekBufferLength);
            if (read == -1) {
                throw new EOFException();
            }
            peekBufferLength += read;
        }
        peekBufferPosition = end;
    }

    @Override
    public long getPeekPosition() {
        return position + peekBufferPosition;
    }

    @Override
    public long getLength() {
        return streamLength;
    }
}
