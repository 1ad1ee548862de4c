/*
 * Stores protocol attributes as raw byte values grouped by the ordinal of Name, and converts them
 * to and from a packed form where each value follows a 2-byte header holding a 4-bit type and a
 * 12-bit length. Setters replace or append values, parse appends values decoded from received
 * bytes, and writeTo emits every stored value. totalEncodedLength and attributeCount report the
 * size and number of values writeTo will produce, so callers can size the output buffer first.
 * FrameHeader separately decodes a chunk id and a 4-byte total length.
 */
package com.selrovel.lws.protocol;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import unnamed.ByteUtils;

/**
 * attr::
 * 0_____________16_______________31
 * | type | value length           |
 * |4bit  | 12bit                  |
 * |      | value                  |
 * v
 */
public final class Attributes {
    /**
     * One list per Name ordinal, null until that name is first set or parsed; index equals the
     * wire type.
     */
    final List[] attributeLists = new ArrayList[Name.values().length];

    /**
     * Only VIA accumulates: setInt(VIA, 1) then setInt(VIA, 2) keeps both values, while any other
     * name keeps only the latest value.
     */
    public final void setInt(Name name, int value) {
        if (Name.VIA.equals(name) && attributeLists[name.ordinal()] != null) {
            attributeLists[name.ordinal()].add(ByteUtils.intToBytes(value));
        } else {
            List<byte[]> list = new ArrayList<byte[]>();
            list.add(ByteUtils.intToBytes(value));
            attributeLists[name.ordinal()] = list;
        }
    }

    /**
     * Decodes the first stored value big-endian, so bytes 00 00 01 02 give 258; returns -1 when
     * the name has no value.
     */
    public final int getInt(Name name) {
        List list = attributeLists[name.ordinal()];
        if (list != null && list.size() != 0) {
            byte[] bb = (byte[])list.get(0);
            long n = 0L;
            for (int i = 0; i < bb.length; i++) {
                int shift = (bb.length - 1 - i) * 8;
                // The mask keeps only the byte's own 8 bits at its position, discarding
                // sign-extension bits from a negative byte.
                n |= ((0xFFL << shift) & (bb[i] << shift));
            }
            return (int) n;
        }
        return -1;
    }

    /**
     * String.getBytes() uses the platform default charset.
     */
    public final void setString(Name name, String value) {
        setBytes(name, value.getBytes());
    }

    public final byte[] getBytes(Name name) {
        List list = attributeLists[name.ordinal()];
        if (list != null && list.size() != 0) {
            return (byte[]) list.get(0);
        }
        return null;
    }

    /**
     * Replaces the whole list, so any earlier values, including accumulated VIA values, are
     * dropped.
     */
    public final void setBytes(Name name, byte[] value) {
        List<byte[]> list = new ArrayList<byte[]>();
        list.add(value);
        attributeLists[name.ordinal()] = list;
    }

    /**
     * Each value costs its length plus the 2-byte header; values of 4 and 3 bytes give 11.
     */
    public final int totalEncodedLength() {
        int len = 0;
        for (List attributeList : attributeLists) {
            if (attributeList != null) {
                for (byte[] value : (List<byte[]>)attributeList) {
                    len += value.length + 2;
                }
            }
        }
        return len;
    }

    public final int attributeCount() {
        int count = 0;
        for (List attributeList : attributeLists) {
            if (attributeList != null) {
                count += attributeList.size();
            }
        }
        return count;
    }

    public final boolean has(Name name) {
        return attributeLists[name.ordinal()] != null && attributeLists[name.ordinal()].size() > 0;
    }

    /**
     * Values are appended to existing lists rather than replacing them; parsing stops early when
     * fewer than 2 header bytes remain or a value would run past the end of in.
     */
    public final void parse(byte[] in, int attrCount) {
        int offset = 0;
        for (int i = 0; i < attrCount; i++) {
            if (in.length < offset + 2) {
                break;
            }
            AttributeHeader header = new AttributeHeader();
            byte[] headerBytes = new byte[2];
            System.arraycopy(in, offset, headerBytes, 0, 2);
            short n = ByteUtils.toShort(headerBytes, 0);
            // Top 4 bits give the type and low 12 bits the length: header 0x2005 gives type 2
            // (EXPIRE) and a 5-byte value.
            header.type = (short) ((n & 61440) >> 12);
            header.length = n & 4095;
            //over budget
            if (in.length < header.length + 2 + offset) {
                break;
            }
            // After masking, type is 0 to 15, so only 14 and 15 fall outside Name; those values
            // are skipped by offset without being stored.
            if (header.type < 0 || header.type >= attributeLists.length) {
                offset += header.length + 2;
                if (in.length - offset < 2) {
                    break;
                }
                continue;
            }
            byte[] value = new byte[header.length];
            System.arraycopy(in, offset + 2, value, 0, header.length);
            if (attributeLists[header.type] == null) {
                List<byte[]> list = new ArrayList<byte[]>();
                list.add(value);
                attributeLists[header.type] = list;
            } else {
                attributeLists[header.type].add(value);
            }
            offset += header.length + 2;
            //hasRemaining
            if (in.length - offset < 2) {
                break;
            }
        }
    }

    /**
     * Values are written grouped by Name ordinal, not in insertion order; out needs
     * totalEncodedLength() bytes remaining or ByteBuffer.put throws BufferOverflowException.
     */
    public final void writeTo(ByteBuffer out) {
        for (int type = 0; type < attributeLists.length; type++) {
            List<byte[]> list = attributeLists[type];
            if (list != null) {
                for (byte[] value : list) {
                    AttributeHeader header = new AttributeHeader(type, value.length);
                    ByteBuffer buff = ByteBuffer.allocate(2);
                    // ByteBuffer defaults to big-endian, matching the byte order parse reads.
                    buff.putShort((short) ((header.type << 12) | header.length));
                    out.put(buff.array());
                    out.put(value);
                }
            }
        }
    }

    /**
     * Ordinals are the wire type codes, so reordering or inserting constants changes the encoding.
     */
    public enum Name {
        RESULT,
        KEY,
        EXPIRE,
        SIGN,
        USER_AGENT,
        SESSION_ID,
        SNI,
        EXTRA,
        KEEPALIVE,
        REALIP,
        VIA,
        CHUNK,
        SEQ_CHECKSUM,
        HEARTBEAT;
    }

    public static final class FrameHeader {
        public int chunkId;

        public long totalLength;

        /**
         * totalLength is bytes 2..5 read big-endian, so bytes 00 00 01 02 give 258. Arrays shorter
         * than 6 bytes throw IllegalArgumentException.
         */
        public final void parse(byte[] in) {
            this.chunkId = ByteUtils.toInt(in, 0);
            long n = 0;
            if (6 > in.length) {
                throw new IllegalArgumentException("byte array length error, 4, 2");
            }
            // XOR acts as OR here because the shift leaves the low 8 bits of n zero.
            for (int i = 2; i < 6; i++) {
                n = (n << 8) ^ (in[i] & 0xFF);
            }
            this.totalLength = n;
        }

    }

    /**
     * Holds a decoded or to-be-written type and length while parse and writeTo build or read the
     * 2-byte header.
     */
    static final class AttributeHeader {
        public AttributeHeader() {
        }

        public AttributeHeader(int type, int length) {
            this.type = type;
            this.length = length;
        }

        public int type;
        public int length;
    }
}
