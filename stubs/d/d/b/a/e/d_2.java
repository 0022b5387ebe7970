// Stand-in for ExoPlayer 2.9's DefaultExtractorInput (obfuscated d.d.b.a.e.d): reads a data source into a peek buffer so several sniffs can look at the same bytes; f is the peek position (0 resets it).
package d.d.b.a.e;

import d.d.b.a.l.DataSource;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

public final class d_2 implements ExtractorInput {
    private final DataSource dataSource;
    private final long streamLength;
    private long position;
    private byte[] peekBuffer = new byte[64 * 1024];
    /** peekBufferPosition */
    public int f;
    private int peekBufferLength;

    public d_2(DataSource dataSource, long position, long length) {
        this.dataSource = dataSource;
        this.position = position;
        this.streamLength = length;
    }

    @Override
    public void peekFully(byte[] target, int offset, int length) throws IOException, InterruptedException {
        advancePeekPosition(length);
        System.arraycopy(peekBuffer, f - length, target, offset, length);
    }

    @Override
    public void advancePeekPosition(int length) throws IOException, InterruptedException {
        int end = f + length;
        if (end > peekBuffer.length) {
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
        f = end;
    }

    @Override
    public long getPeekPosition() {
        return position + f;
    }

    @Override
    public long getLength() {
        return streamLength;
    }
}
