/*
 * Reads bytes, byte runs and fixed-size numbers from an InputStream and counts the bytes consumed
 * against a limit that hasMore reports on. readByte and readFully add to the count as soon as they
 * read. The numeric reads fill a shared 8-byte buffer and decode it from index 0, and those bytes
 * stay pending until commit adds them to the count. The limit only drives hasMore; no read is cut
 * off at it.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class BoundedDataReader implements DataReader {

    private int consumed = 0;
    private int limit = 0;
    private final InputStream input;
    /**
     * Scratch space for the numeric reads. byteBuffer wraps this same array, so getShort, getInt
     * and the others see whatever fillBuffer wrote, in ByteBuffer's default big-endian order.
     */
    private byte[] buffer;
    private ByteBuffer byteBuffer ;
    /**
     * Bytes read into buffer that are not yet added to consumed.
     */
    private int pending;

    public BoundedDataReader(InputStream in, int maxInBytes) {
        input = in;
        buffer = new byte[8];
        byteBuffer = ByteBuffer.wrap(this.buffer);
        pending = 0;
        limit = maxInBytes;
    }

    @Override
    public boolean hasMore() {
        return consumed < limit;
    }

    @Override
    public final int readFully(byte[] buffer, int offset, int length) throws IOException {

        final int originalLength = length;

        // The loop is needed because InputStream.read may return fewer bytes than asked. A result
        // of 0 or -1 throws EOFException, so the method either fills all length bytes and returns
        // that length, or throws.
        while (length > 0) {

            int nread = input.read(buffer, offset, length);

            if (nread <= 0) {

                throw new EOFException();
            }

            this.addConsumed(nread);

            length -= nread;
            offset += nread;
        }

        return originalLength;
    }

    @Override
    public final byte readByte() throws IOException {

        int n = input.read();

        if(n<0) throw new EOFException();
        addConsumed(1);
        return (byte) n;
    }

    // Counts the bytes buffered by the fixed-size reads as consumed.
    @Override
    public final void commit() {
        this.addConsumed(this.pending);
        this.pending = 0;
    }

    private void fillBuffer(final int size) throws IOException {

        // Reads until pending reaches size, retrying after short reads; a -1 before that point
        // throws EOFException.
        while (this.pending < size) {
            int nread = input.read(this.buffer, this.pending, size - this.pending);
            if (nread < 0) {
                throw new EOFException();
            }
            this.pending += nread;
        }
    }

    @Override
    public final short readShort() throws IOException {

        this.fillBuffer(2);
        return byteBuffer.getShort(0);
    }

    @Override
    public final int readInt() throws IOException {

        this.fillBuffer(4);
        return byteBuffer.getInt(0);
    }

    @Override
    public final long readLong() throws IOException {

        this.fillBuffer(8);
        return byteBuffer.getLong(0);
    }

    @Override
    public final float readFloat() throws IOException {

        this.fillBuffer(4);
        return byteBuffer.getFloat(0);
    }

    @Override
    public final double readDouble() throws IOException {

        this.fillBuffer(8);
        return byteBuffer.getDouble(0);
    }


    private void addConsumed(int size) {
        this.consumed += size;
    }

    @Override
    public final void close() throws IOException {
        input.close();
    }
}
