package unnamed;

import java.io.IOException;

/**
 * Where MessagePacker puts its bytes: single bytes, a type byte followed by a big-endian value,
 * and raw runs.
 */
public interface PacketSink {

    void writeBytes(byte[] value, int length) throws IOException;

    void writeByte(byte value) throws IOException;

    void writeTaggedByte(byte tag, byte value) throws IOException;

    void writeTaggedShort(byte tag, short value) throws IOException;

    void writeTaggedInt(byte tag, int value) throws IOException;

    void writeTaggedLong(byte tag, long value) throws IOException;

    void writeFloat(float value) throws IOException;

    void writeDouble(double value) throws IOException;

    void flush() throws IOException;

    void close() throws IOException;
}
