package unnamed;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Date;

/**
 * Writes MessagePack values to a PacketSink. Whole numbers take the shortest form that
 * MessagePackReader gives back as an Integer (fixnum, unsigned 8 bit, then signed 32 bit), so a
 * field id written here is found again by its int value; longs outside the int range take 64
 * bits. Strings and byte[] are raw; a Date is the reserved byte 0xc1 with its epoch millis.
 */
public final class MessagePacker {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final PacketSink out;

    public MessagePacker(PacketSink out) {
        this.out = out;
    }

    public void writeNil() throws IOException {
        out.writeByte((byte) 0xc0);
    }

    public void write(boolean value) throws IOException {
        out.writeByte(value ? (byte) 0xc3 : (byte) 0xc2);
    }

    public void write(byte value) throws IOException {
        write((int) value);
    }

    public void write(short value) throws IOException {
        write((int) value);
    }

    public void write(int value) throws IOException {
        if (value >= -32 && value < 128) {
            out.writeByte((byte) value);
        } else if (value >= 128 && value < 256) {
            out.writeTaggedByte((byte) 0xcc, (byte) value);
        } else {
            out.writeTaggedInt((byte) 0xd2, value);
        }
    }

    public void write(long value) throws IOException {
        if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
            write((int) value);
        } else {
            out.writeTaggedLong((byte) 0xd3, value);
        }
    }

    public void write(float value) throws IOException {
        out.writeFloat(value);
    }

    public void write(double value) throws IOException {
        out.writeDouble(value);
    }

    public void write(Date value) throws IOException {
        out.writeTaggedLong((byte) 0xc1, value.getTime());
    }

    public void write(String value) throws IOException {
        write(value.getBytes(UTF8));
    }

    public void write(byte[] value) throws IOException {
        int length = value.length;
        if (length < 32) {
            out.writeByte((byte) (0xa0 | length));
        } else if (length < 65536) {
            out.writeTaggedShort((byte) 0xda, (short) length);
        } else {
            out.writeTaggedInt((byte) 0xdb, length);
        }
        out.writeBytes(value, length);
    }

    public void writeArrayBegin(int size) throws IOException {
        if (size < 16) {
            out.writeByte((byte) (0x90 | size));
        } else if (size < 65536) {
            out.writeTaggedShort((byte) 0xdc, (short) size);
        } else {
            out.writeTaggedInt((byte) 0xdd, size);
        }
    }

    public void writeArrayEnd() throws IOException {
        out.flush();
    }

    public void writeMapBegin(int size) throws IOException {
        if (size < 16) {
            out.writeByte((byte) (0x80 | size));
        } else if (size < 65536) {
            out.writeTaggedShort((byte) 0xde, (short) size);
        } else {
            out.writeTaggedInt((byte) 0xdf, size);
        }
    }

    public void writeMapEnd() throws IOException {
        out.flush();
    }
}
