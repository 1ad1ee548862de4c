/*
 * Decodes one MessagePack-style value at a time from a DataReader into plain Java objects: nil
 * becomes null, raw data byte[], arrays Object[], maps HashMap, and integers a boxed type chosen
 * from the prefix and the value. readObject classifies the prefix byte into a ValueType, then
 * decodes the payload, recursing through readArray and readMap for nested values. Payload reads go
 * through helpers that commit the reader after each read. The prefix 0xc1 is read as a Date.
 */
package unnamed;

import com.selrovel.idl.msgpacklite.ValueType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MessagePackReader {

    /**
     * Raw payloads longer than this are read in chunks of this size instead of into one buffer
     * sized from the declared length.
     */
    private static final int RAW_CHUNK_SIZE = 8192;

    private final DataReader reader;

    public MessagePackReader(DataReader reader) {
        super();
        this.reader = reader;
    }

    /**
     * Returns null both for a nil value and when the reader has no more input, so the result alone
     * does not tell them apart.
     */
    public final Object readObject() throws IOException {
        Object lastValue = null;
        if (!reader.hasMore()) {
            return lastValue;
        }

        // The byte is sign-extended, so masks with 0xff recover the unsigned prefix; e.g. 0xff
        // arrives as b = -1, which passes the negative fixnum test.
        int b = reader.readByte();

        ValueType t;
        if ((b & 0x80) == 0) { // Positive Fixnum
            t = ValueType.INTEGER;
        } else if ((b & 0xe0) == 0xe0) { // Negative Fixnum
            t = ValueType.INTEGER;
        } else if ((b & 0xe0) == 0xa0) {
            t = ValueType.RAW;
        } else if ((b & 0xf0) == 0x90) {
            t = ValueType.ARRAY;
        } else if ((b & 0xf0) == 0x80) {
            t = ValueType.MAP;
        } else {
            switch (b & 0xff) { // unsigned byte
                case 0xc0:
                    t = ValueType.NIL;
                    break;
                // 0xc1 is followed by an 8-byte millisecond count, decoded as a Date.
                case 0xc1:
                    t = ValueType.DATE;
                    break;
                case 0xc2:
                case 0xc3:
                    t = ValueType.BOOLEAN;
                    break;
                case 0xca:
                case 0xcb:
                    t = ValueType.FLOAT;
                    break;
                case 0xcc:
                case 0xcd:
                case 0xce:
                case 0xcf:
                case 0xd0:
                case 0xd1:
                case 0xd2:
                case 0xd3:
                    t = ValueType.INTEGER;
                    break;
                case 0xda:
                case 0xdb:
                    t = ValueType.RAW;
                    break;
                case 0xdc:
                case 0xdd:
                    t = ValueType.ARRAY;
                    break;
                case 0xde:
                case 0xdf:
                    t = ValueType.MAP;
                    break;
                default:
                    throw new IOException("Invalid byte: " + b);
            }
        }

        switch (t) {
            case NIL:{
                lastValue = null;
                break;
            }
            case ARRAY:{
                lastValue = readArray(b);
                break;
            }
            case BOOLEAN:{
                if ((b & 0xff) == 0xc2) {
                    lastValue = false;
                } else if ((b & 0xff) == 0xc3) {
                    lastValue = true;
                }
                break;
            }
            case DATE: {
                long f = readLong();
                lastValue = new Date(f);
                break;
            }
            case FLOAT:{
                switch (b & 0xff) {
                    case 0xca:
                        float f = reader.readFloat();
                        reader.commit();
                        lastValue = f;
                        break;
                    case 0xcb:
                        double g = reader.readDouble();
                        reader.commit();
                        lastValue = g;
                        break;
                    default:
                        throw new IOException("Invalid Float: " + b);
                }
                break;
            }
            case INTEGER:{
                if ((b & 0x80) == 0) { // Positive Fixnum
                    // Fixnums carry the value in the prefix itself: 0x7f yields 127, and 0xe0,
                    // read as -32, yields -32.
                    lastValue = (int) b;
                } else if ((b & 0xe0) == 0xe0) { // Negative Fixnum
                    lastValue = (int) b;
                } else {
                    switch (b & 0xff) {
                        case 0xcc:
                            // An unsigned 8-bit value above 127 reads as negative and becomes an
                            // Integer after adding 256, e.g. 0xc8 is -56 and becomes 200; smaller
                            // values stay a Byte.
                            int c = readByte();
                            if (c < 0) {
                                c += 256;
                                lastValue = c;
                            } else {
                                lastValue = (byte) c;
                            }
                            break;
                        case 0xcd:
                            short d = readShort();
                            // Same widening for 16 bits: 0xffff reads as -1 and becomes Integer
                            // 65535, otherwise the value stays a Short.
                            lastValue = d < 0 ? (Object) Integer.valueOf(d + 65536) : Short.valueOf(d);
                            break;
                        case 0xce:
                            int e = readInt();
                            // The unsigned 32-bit value may exceed int, so negatives become a
                            // Long, e.g. 0x80000000 becomes 2147483648.
                            lastValue = e < 0 ? (Object) Long.valueOf(e + 4294967296L) : Integer.valueOf(e);
                            break;
                        case 0xcf:
                        case 0xd3:
                            // Both 64-bit prefixes read a signed long and return it as a Long.
                            long l = readLong();
                            lastValue = l;
                            break;
                        case 0xd0:
                            lastValue = (byte) readByte();
                            break;
                        case 0xd1:
                            lastValue = (short) readShort();
                            break;
                        case 0xd2:
                            lastValue = (int) readInt();
                            break;
                        default:
                            throw new IOException("Invalid byte: " + b);
                    }
                }
                break;
            }
            case MAP:{
                lastValue = readMap(b);
                break;
            }
            case RAW:{
                int count;
                if ((b & 0xe0) == 0xa0) {
                    count = b & 0x1f;
                } else if ((b & 0xff) == 0xda) {
                    count = readUnsignedShort();
                } else if ((b & 0xff) == 0xdb) {
                    count = readInt();
                } else {
                    throw new IOException("Invalid Array count: " + b);
                }
                // Only the 32-bit length form can give a negative count, when its top bit is set.
                if (count < 0) {
                    throw new IOException("Invalid Raw count: " + count);
                }

                if (count == 0) {
                    lastValue = new byte[0];
                    break;
                } else {
                    lastValue = readRaw(count);
                }
                break;
            }
        }
        return lastValue;
    }

    /**
     * E.g. a count of 20000 is read as 8192, 8192 and 3616 bytes, so memory grows only as data
     * actually arrives.
     */
    private byte[] readRaw(int count) throws IOException {
        if (count <= RAW_CHUNK_SIZE) {
            byte[] buffer = new byte[count];
            reader.readFully(buffer, 0, count);
            return buffer;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(RAW_CHUNK_SIZE);
        byte[] chunk = new byte[RAW_CHUNK_SIZE];
        int remaining = count;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            reader.readFully(chunk, 0, n);
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Maps the signed 16-bit length onto 0 to 65535, e.g. -2 becomes 65534.
     */
    private int readUnsignedShort() throws IOException {
        int count;
        count = readShort();
        if (count < 0) {
            count += 65536;
        }
        return count;
    }

    /**
     * Each of these helpers commits the reader right after its read.
     */
    private byte readByte() throws IOException {
        byte c = reader.readByte();
        reader.commit();
        return c;
    }

    private short readShort() throws IOException {
        short d = reader.readShort();
        reader.commit();
        return d;
    }

    private int readInt() throws IOException {
        int e = reader.readInt();
        reader.commit();
        return e;
    }

    private long readLong() throws IOException {
        long l = reader.readLong();
        reader.commit();
        return l;
    }

    /**
     * Takes the entry count from a fixmap prefix, a 16-bit or a 32-bit length, then reads that
     * many key and value objects into a HashMap; a repeated key keeps its last value.
     */
    private Object readMap(int b) throws IOException {
        int count;
        if ((b & 0xf0) == 0x80) {
            count = b & 0x0f;
        } else if ((b & 0xff) == 0xde) {
            count = readUnsignedShort();
        } else if ((b & 0xff) == 0xdf) {
            count = readInt();
        } else {
            throw new IOException("Invalid Array count: " + b);
        }
        if (count < 0) {
            throw new IOException("Invalid Map count: " + count);
        }

        Map objects = new HashMap();

        for (int i = 0; i < count; i++) {
            // Checked before each entry so a count larger than the input fails with IOException
            // rather than filling the map with the nulls readObject returns at the end of input.
            if (!reader.hasMore()) {
                throw new IOException("Unexpected end of input in Map");
            }
            Object key = readObject();
            Object val = readObject();
            objects.put(key, val);
        }
        return objects;
    }

    /**
     * Counts and checks work as in readMap; the result is an Object[], the form
     * MessageObjectConverter accepts for arrays and lists.
     */
    private Object readArray(int b) throws IOException {
        int count;
        if ((b & 0xf0) == 0x90) {
            count = b & 0x0f;
        } else if ((b & 0xff) == 0xdc) {
            count = readUnsignedShort();
        } else if ((b & 0xff) == 0xdd) {
            count = readInt();
        } else {
            throw new IOException("Invalid Array count: " + b);
        }
        if (count < 0) {
            throw new IOException("Invalid Array count: " + count);
        }

        List<Object> objects = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (!reader.hasMore()) {
                throw new IOException("Unexpected end of input in Array");
            }
            Object c = readObject();
            objects.add(c);
        }
        return objects.toArray();
    }
}
