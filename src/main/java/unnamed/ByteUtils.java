package unnamed;

import java.util.Arrays;

/**
 * Big-endian number forms of the LWS attributes.
 */
public final class ByteUtils {

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static short toShort(byte[] in, int offset) {
        return (short) (((in[offset] & 0xff) << 8) | (in[offset + 1] & 0xff));
    }

    /**
     * The unsigned 16-bit number at offset.
     */
    public static int toInt(byte[] in, int offset) {
        return toShort(in, offset) & 0xffff;
    }

    /**
     * A copy of length bytes of in from offset.
     */
    public static byte[] subBytes(byte[] in, int offset, int length) {
        return Arrays.copyOfRange(in, offset, offset + length);
    }
}
