/*
 * Writes values to an OutputStream through DataOutputStream, so multi-byte numbers go out
 * big-endian. Tagged writes put the caller's tag byte before the value. writeFloat and writeDouble
 * instead use the fixed tag bytes -54 and -53.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class DataWriter implements PacketSink {

    private DataOutputStream stream;

    public DataWriter(final OutputStream out) {

        stream = new DataOutputStream(out);
    }

    @Override
    public final void writeBytes(final byte[] value, int length) throws IOException {

        // Writes only the first length bytes of value.
        this.stream.write(value, 0, length);
    }

    @Override
    public final void writeByte(final byte value) throws IOException {

        this.stream.write(value);
    }

    @Override
    public final void writeTaggedByte(final byte tag, final byte value) throws IOException {

        this.stream.write(tag);
        this.stream.write(value);
    }

    @Override
    public final void writeTaggedShort(final byte tag, final short value) throws IOException {

        this.stream.write(tag);
        // writeShort emits the low 16 bits, high byte first.
        this.stream.writeShort((int)value);
    }

    @Override
    public final void writeTaggedInt(final byte tag, final int value) throws IOException {

        this.stream.write(tag);
        this.stream.writeInt(value);
    }

    @Override
    public final void writeTaggedLong(final byte tag, final long value) throws IOException {

        this.stream.write(tag);
        this.stream.writeLong(value);
    }

    @Override
    public final void writeFloat(final float value) throws IOException {

        this.stream.write(-54);
        this.stream.writeFloat(value);
    }

    @Override
    public final void writeDouble(final double value) throws IOException {

        this.stream.write(-53);
        this.stream.writeDouble(value);
    }

    @Override
    public final void flush() throws IOException {
    }

    @Override
    public final void close() throws IOException {
        this.stream.close();
    }
}
