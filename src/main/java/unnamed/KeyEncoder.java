/*
 * Serializes string keys into bytes using a shared dictionary. The first time a cacheable key is
 * seen it is written in full and given the next index, and later occurrences are written as that
 * index alone. Every output starts with a header from encodeTagged: its top bits mark the kind
 * (index, new entry, literal, or plain length through encodeLength), and its remaining bits plus
 * 7-bit continuation bytes carry a number. The dictionary and its counters are static and guarded
 * by the class lock, so an index depends on the order of all encode calls since the last reset.
 */
package unnamed;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 数字编码工具类
 */
public final class KeyEncoder {

    // head key 可缓存的最大长度
    private static final int CACHE_HEAD_KEY_LIMIT = 1024;

    // 无论多少key，总共使用32KB来做压缩
    private static final int TOTAL_KEY_BYTES_LIMIT = 32 * 1024;

    // 普通 key 可缓存的最大长度
    private static final int EXTRA_KEY_BYTES_LIMIT = 256;

    /**
     * Sum of key.length() over every key added since the last reset; canCache keeps it at or below
     * TOTAL_KEY_BYTES_LIMIT.
     */
    private static int totalKeyBytes = 0;

    /**
     * Next index to hand out, so indices run 0, 1, 2 in order of first insertion.
     */
    private static int keyCount = 0;

    /**
     * Maps each cached key to its index stored as a decimal string; a key not in the map yields
     * null.
     */
    private static HashMap<String, String> keyIndexMap = new HashMap<>();

    public static synchronized byte[] encodeHeadKey(String key) throws IOException {
        return encode(key, true);
    }

    public static synchronized byte[] encodeKey(String key) throws IOException {
        return encode(key, false);
    }

    private static synchronized byte[] encode(String key, boolean isHeadKey) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (canCache(key, isHeadKey)) {
            String value = keyIndexMap.get(key);

            // parseInt(null) throws for a key not yet cached, so idx stays -1 and the key takes
            // the new-entry branch.
            int idx = -1;
            try {
                idx = Integer.parseInt(value);
            } catch (Exception e) {
            }

            if (idx >= 0) {
                // 01代表是索引
                byte[] encodeTagged = encodeTagged(1, idx);
                baos.write(encodeTagged);
            } else {
                addToDictionary(key);
                // 10代表创建新索引
                byte[] encodeTagged = encodeTagged(2, key.getBytes().length);
                baos.write(encodeTagged);
                baos.write(key.getBytes());
            }
        } else {
            // 11代表非法索引
            if (TextUtils.isEmpty(key)) {
                byte[] encodeTagged = encodeTagged(3, 0);
                baos.write(encodeTagged);

            } else {
                byte[] encodeTagged = encodeTagged(3, key.getBytes().length);
                baos.write(encodeTagged);
                baos.write(key.getBytes());

            }
        }
        byte[] value = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    private static synchronized boolean canCache(String key, boolean isHeadKey) {
        // The budget test also applies to keys already cached, so with 32760 used, a cached
        // 10-character key is written literally with tag 3.
        return !TextUtils.isEmpty(key) && (isHeadKey ? key.length() <= CACHE_HEAD_KEY_LIMIT : key.length() <= EXTRA_KEY_BYTES_LIMIT) && (totalKeyBytes + key.length() <= TOTAL_KEY_BYTES_LIMIT);
    }

    private static synchronized void addToDictionary(String key) {
        keyIndexMap.put(key, keyCount + "");
        totalKeyBytes += key.length();
        keyCount++;
    }

    public static synchronized void reset() {
        keyIndexMap.clear();
        totalKeyBytes = 0;
        keyCount = 0;
    }

    /**
     * The tag is one set bit at position 8 - tag, giving the prefixes 1 for tag 1, 01 for tag 2
     * and 001 for tag 3; tag 0 sets no bit. A len below before fits in one byte; otherwise the low
     * bits are all ones and len - before follows in 7-bit groups, low group first. Example for tag
     * 2 and len 100: before is 63, so the output is 0x7F then 37.
     */
    private static byte[] encodeTagged(int tag, int len) {
        byte tagMask = (byte) (1 << (8 - tag));
        int before = (1 << (8 - tag)) - 1;
        if (len < before) {
            return new byte[]{(byte) ((len | tagMask) & 0xFF)};
        } else {
            byte[] bytes = new byte[5];
            int i = 0;
            bytes[i] = (byte) ((tagMask | before) & 0xFF);
            int leftLen = len - before;
            // 剩余长度按7位一组写入，最高位表示后面还有字节
            while (leftLen >= 128) {
                int cur = leftLen % 128;
                bytes[++i] = (byte) ((cur | 128) & 0xFF);
                leftLen = leftLen / 128;
            }
            bytes[++i] = (byte) (leftLen & 0x7F);

            return ByteUtils.subBytes(bytes, 0, i + 1);
        }
    }

    public static byte[] encodeLength(int len) {
        return encodeTagged(0, len);
    }
}
