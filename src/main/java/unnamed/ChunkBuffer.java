/*
 * Collects chunk bytes into a ByteBuffer capped at totalCount. It grows to the larger of the bytes
 * needed and double the current capacity, clipped to the total. For a 10000-byte total fed chunks
 * of 4065, 4065 and 1870 bytes, the capacity goes 4065, 8130, 10000.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ChunkBuffer {
    int totalCount;
    ByteBuffer data;

    public ChunkBuffer(int size) {
        totalCount = size;
        data = ByteBuffer.allocate(0);
    }

    void append(byte[] chunk) {
        if (data.remaining() < chunk.length) {
            int needed = data.position() + chunk.length;
            int capacity = (int) Math.min((long) totalCount, Math.max((long) needed, 2L * data.capacity()));
            ByteBuffer grown = ByteBuffer.allocate(capacity);
            ((Buffer) data).flip();
            grown.put(data);
            data = grown;
        }
        data.put(chunk);
    }
}
