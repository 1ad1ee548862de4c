package unnamed;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Byte helpers of the LWS framing.
 */
public final class ProtocolUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static byte[] copy(byte[] data) {
        return data == null ? null : data.clone();
    }

    public static byte[] copyOf(byte[] data, int length) {
        return Arrays.copyOf(data, length);
    }

    /**
     * The remaining bytes of the buffer; its position moves to the limit.
     */
    public static byte[] toBytes(ByteBuffer buffer) {
        byte[] out = new byte[buffer.remaining()];
        buffer.get(out);
        return out;
    }

    public static short readShort(byte[] data, int offset) {
        return ByteUtils.toShort(data, offset);
    }

    public static int readUnsignedShort(byte[] data, int offset) {
        return ByteUtils.toInt(data, offset);
    }

    /**
     * The sum of the bytes, unsigned, in 16 bits.
     */
    public static int checksum(byte[] data) {
        int sum = 0;
        for (byte b : data) {
            sum += b & 0xff;
        }
        return sum & 0xffff;
    }
}
