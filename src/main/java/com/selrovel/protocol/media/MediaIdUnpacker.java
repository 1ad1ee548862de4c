/*
 * Rebuilds a MediaId from bytes in the layout MediaIdPacker writes. It checks the one-byte array
 * header and then reads type and sequence. When the count exceeds two it reads an optional burn
 * marker, height, width and an optional random factor. parseDigit turns each tag byte into a value
 * of the matching width, and the stream is closed once unpack ends, so each instance decodes one
 * array.
 */
package com.selrovel.protocol.media;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class MediaIdUnpacker {
    private final DataInputStream in;
    public MediaIdUnpacker(byte[] bytes) {
        this.in = new DataInputStream(new ByteArrayInputStream(bytes));
    }

    public MediaId unpack()
            throws IOException, MediaIdEncodingException {
        // An empty array makes readByte throw EOFException here.
        int b = getByte();
        int count = 0;
        // Only a header whose top four bits are 0x9 sets the count; any other first byte leaves it
        // 0 and the array is rejected.
        if ((b & 0xF0) == 144) {
            count = b & 0xF;
        }
        if (count <= 0) {
            throw new MediaIdEncodingException("count: " + count);
        }
        final short type = (short)parseDigit(readByte());

        final MediaId mediaId = new MediaId(MediaType.getMediaType(type));

        final long sequence = parseDigit(readByte());
        mediaId.setSequence(sequence);

        if (count > 2) {
            // Read as unsigned so that 195, the packer's true burn byte, can be told apart from a
            // height value.
            int burnOrHeight = readByte() & 0xFF;
            int height;
            int width;
            if (burnOrHeight == 195) {
                mediaId.setBurn(true);
                height = (int) parseDigit(readByte());
            }
            else {
                // The byte already read is the start of the height, so it is parsed instead of
                // read again.
                height = (int) parseDigit(burnOrHeight);
            }
            width = (int) parseDigit(readByte());

            mediaId.setHeight(height);
            mediaId.setWidth(width);

            // Past the end readByte yields -1, which masks to 255 and matches no tag, so a missing
            // random factor is skipped.
            int randomByte = readByte() & 0xFF;
            if ((randomByte == 219) || ((randomByte & 0xE0) == 160) || (randomByte == 218)) {
                byte[] randomFactor = readRaw(randomByte);
                mediaId.setRandomFactor(randomFactor);
            }
        }

        close();
        return mediaId;
    }

    private long parseDigit(int b)
            throws IOException {
        long digit;
        // Bytes 0 to 127 and signed -32 to -1 are values themselves; every other byte is a tag
        // that chooses the width of the following value.
        if (((b & 0x80) != 0) && ((b & 0xE0) != 224))
        {
            switch (b & 0xFF)
            {
                case 208:
                    // Tags 208 to 211 read a signed value of 1, 2, 4 or 8 bytes.
                    digit = getByte();
                    break;
                case 209:
                    digit = getShort();
                    break;
                case 210:
                    digit = getInt();
                    break;
                case 211:
                    digit = getLong();
                    break;
                case 204:
                    // Tags 204 to 206 read unsigned values by masking; 207 reads a full long
                    // unchanged.
                    digit = getByte() & 0xFF;
                    break;
                case 205:
                    digit = getShort() & 0xFFFF;
                    break;
                case 206:
                    digit = getInt() & 0xFFFFFFFFL;
                    break;
                case 207:
                    digit = getLong();
                    break;
                default:
                    throw new IOException("Invalid byte: " + b);
            }
        }
        else {
            digit = b;
        }
        return digit;
    }
    private byte readByte()
            throws IOException {
        int n = this.in.read();
        // Returns -1 at end of input, whereas the get methods throw EOFException.
        return n < 0 ? -1 : (byte)n;
    }

    private byte getByte()
            throws IOException {
        return this.in.readByte();
    }

    private short getShort()
            throws IOException {
        return this.in.readShort();
    }

    private int getInt()
            throws IOException {
        return this.in.readInt();
    }

    private long getLong()
            throws IOException {
        return this.in.readLong();
    }

    private void close()
            throws IOException {
        this.in.close();
    }

    private int readShortCount()
            throws IOException {
        // Restores the unsigned length, so a stored -1 becomes 65535.
        int count = getShort();
        if (count < 0) {
            count += 65536;
        }
        return count;
    }

    private byte[] readRaw(int b)
            throws IOException {
        int count;
        // Short arrays keep their length in the low five bits (e.g. 0xA3 means 3 bytes); 218 and
        // 219 are followed by a short or int length.
        if ((b & 0xE0) == 160) {
            count = b & 0x1F;
        } else {
            if ((b & 0xFF) == 218) {
                count = readShortCount();
            } else {
                if ((b & 0xFF) != 219) {
                    throw new IOException("Invalid Array count: " + b);
                }
                count = getInt();
            }
        }
        // A length larger than the bytes left in the array is rejected before any allocation.
        if (count < 0 || count > this.in.available()) {
            throw new IOException("Invalid Array count: " + count);
        }
        byte[] buff;
        if (count == 0) {
            buff = new byte[0];
        } else {
            buff = new byte[count];
            this.in.read(buff, 0, count);
        }
        return buff;
    }
}
