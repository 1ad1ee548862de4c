/*
 * Serializes a MediaId into a compact byte array that MediaIdUnpacker reads back. An array header
 * gives the element count, followed by type, sequence, an optional burn flag, optional height and
 * width, and an optional random factor. Each integer is written in its shortest form: a value from
 * -32 to 127 is one plain byte, and a larger one gets a tag byte followed by a big-endian value of
 * 1, 2, 4 or 8 bytes.
 */
package com.selrovel.protocol.media;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class MediaIdPacker {
    /**
     * Every write through out lands in this buffer, whose contents pack returns.
     */
    protected final ByteArrayOutputStream stream = new ByteArrayOutputStream();
    protected final DataOutput out = new DataOutputStream(stream);
    public byte[] pack(MediaId mediaId)
            throws IOException {
        // Element count is type and sequence, plus burn, plus height and width when both are
        // positive or a random factor follows (the unpacker reads it after them), plus a non-empty
        // random factor. It stays under 16, so the one-byte header is used, the only form the
        // unpacker accepts.
        int size = 2;
        if (mediaId.isBurn()) {
            size += 1;
        }
        boolean random = (mediaId.getRandomFactor() != null) && (mediaId.getRandomFactor().length > 0);
        boolean sized = random || ((mediaId.getHeight() > 0) && (mediaId.getWidth() > 0));
        if (sized) {
            size += 2;
        }
        if (random) {
            size += 1;
        }
        writeArrayBegin(size);
        // The type's value is written as a short, and the unpacker casts it back to short.
        writeShort((short) mediaId.getType().getValue());
        writeLong(mediaId.getSequence());
        if (mediaId.isBurn()) {
            // Only a true flag is written, as the byte the unpacker tests for (-61, read unsigned
            // as 195).
            writeBoolean(mediaId.isBurn());
        }
        if (sized) {
            writeInt(mediaId.getHeight());
            writeInt(mediaId.getWidth());
        }
        if (random) {
            writeByteArray(mediaId.getRandomFactor(), 0, mediaId.getRandomFactor().length);
        }
        byte[] packedMediaId = stream.toByteArray();
        stream.close();
        return packedMediaId;
    }
    /**
     * Bytes from -32 to 127 are written bare, and parseDigit takes them as they are; lower values
     * get tag -48, which the unpacker reads as case 208.
     */
    private void writeByte(byte d)
            throws IOException {
        if (d < -32) {
            writeByteAndByte((byte) -48, d);
        } else {
            out.writeByte(d);
        }
    }
    private void writeShort(short d)
            throws IOException {
        // From -128 to -33 a signed byte follows tag -48; below that, a short follows tag -47
        // (case 209).
        if (d < -32) {
            if (d < -128) {
                writeByteAndShort((byte) -47, d);
            } else {
                writeByteAndByte((byte) -48, (byte) d);
            }
        } else if (d < 128) {
            writeByte((byte) d);
        } else if (d < 256) {
            writeByteAndByte((byte) -52, (byte) d);
        } else {
            writeByteAndShort((byte) -51, d);
        }
    }
    /**
     * 200 becomes tag -52 and byte 200 (case 204 masks it back to 200); 300 becomes tag -51 and a
     * two-byte 300 (case 205).
     */
    private void writeInt(int d)
            throws IOException {
        if (d < -32) {
            if (d < -32768) {
                writeByteAndInt((byte) -46, d);
            } else if (d < -128) {
                writeByteAndShort((byte) -47, (short) d);
            } else {
                writeByteAndByte((byte) -48, (byte) d);
            }
        } else if (d < 128) {
            writeByte((byte) d);
        } else if (d < 256) {
            writeByteAndByte((byte) -52, (byte) d);
        } else if (d < 65536) {
            writeByteAndShort((byte) -51, (short) d);
        } else {
            writeByteAndInt((byte) -50, d);
        }
    }
    /**
     * 3000000000 fits below 4294967296, so it goes out as tag -50 with a wrapped int; case 206
     * masks it with 0xFFFFFFFFL to restore 3000000000.
     */
    private void writeLong(long d)
            throws IOException {
        if (d < -32L) {
            if (d < -32768L) {
                if (d < -2147483648L) {
                    writeByteAndLong((byte) -45, d);
                } else {
                    writeByteAndInt((byte) -46, (int) d);
                }
            } else if (d < -128L) {
                writeByteAndShort((byte) -47, (short) d);
            } else {
                writeByteAndByte((byte) -48, (byte) d);
            }
        } else if (d < 128L) {
            writeByte((byte) d);
        } else if (d < 65536L) {
            if (d < 256L) {
                writeByteAndByte((byte) -52, (byte) d);
            } else {
                writeByteAndShort((byte) -51, (short) d);
            }
        } else if (d < 4294967296L) {
            writeByteAndInt((byte) -50, (int) d);
        } else {
            writeByteAndLong((byte) -49, d);
        }
    }

    private void writeArrayBegin(int size)
            throws IOException {
        if (size < 16) {
            // The count sits in the low four bits, e.g. five elements give 0x95.
            out.writeByte((byte) (size | 0x90));
        } else if (size < 65536) {
            writeByteAndShort((byte) -36, (short) size);
        } else {
            writeByteAndInt((byte) -35, size);
        }
    }

    private void writeBoolean(boolean d)
            throws IOException {
        if (d) {
            out.writeByte(-61);
        } else {
            out.writeByte(-62);
        }
    }

    /**
     * Writes the tag byte, then the value big-endian, as DataOutput does for all its multi-byte
     * writes.
     */
    private void writeByteAndByte(byte b, byte v)
            throws IOException {
        out.write(b);
        out.write(v);
    }

    private void writeByteAndShort(byte b, short v)
            throws IOException {
        out.write(b);
        out.writeShort(v);
    }

    private void writeByteAndInt(byte b, int v)
            throws IOException {
        out.write(b);
        out.writeInt(v);
    }

    private void writeByteAndLong(byte b, long v)
            throws IOException {
        out.write(b);
        out.writeLong(v);
    }

    private void writeByteArray(byte[] b, int off, int len)
            throws IOException {
        // Under 32 bytes the length rides in the low five bits of 0xA0; longer arrays use tag -38
        // with a short length or tag -37 with an int.
        if (len < 32) {
            out.writeByte((byte) (len | 0xA0));
        } else if (len < 65536) {
            out.write(-38);
            out.writeShort((short) len);
        } else {
            out.write(-37);
            out.writeInt(len);
        }
        out.write(b, off, len);
    }
}
