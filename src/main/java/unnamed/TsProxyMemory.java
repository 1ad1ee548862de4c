/*
 * Pools reusable 4 KB and 20 KB byte buffers behind a lazily created singleton, so callers acquire
 * a zeroed buffer and hand it back when done. Pooling on release depends on a config flag that
 * getInstance re-reads at most once every 100 seconds. While the flag is off, released buffers are
 * dropped and every acquire allocates. All pool methods are synchronized on the instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

public class TsProxyMemory {
    /**
     * Defaults to true when the configuration has no value.
     */
    public static boolean cardFrameEnabled = CloudPlayerConfig.getInstance().getConfigBoolValue("ott_playersdk_card_frame", true);
    private ArrayList<byte[]> spareBuffers;
    private ArrayList<byte[]> smallBuffers;
    private ArrayList<byte[]> largeBuffers;
    private static long lastRefreshTime = 0;

    private static TsProxyMemory instance = null;

    public TsProxyMemory() {
        spareBuffers = new ArrayList<byte[]>();
        smallBuffers = new ArrayList<byte[]>();
        largeBuffers = new ArrayList<byte[]>();
    }

    public static synchronized TsProxyMemory getInstance() {
        if (instance == null) {
            synchronized (TsProxyMemory.class) {
                if (instance == null) {
                    instance = new TsProxyMemory();
                    SdkLog.logDebug("TsProxyMemory", "TsProxyMemory getInstance = " + instance);
                }
            }
        }

        final long now = System.currentTimeMillis();
        if (now - lastRefreshTime > 100000L) {
            lastRefreshTime = now;
            cardFrameEnabled = CloudPlayerConfig.getInstance().getConfigBoolValue("ott_playersdk_card_frame", true);
        }

        return instance;
    }

    /**
     * A buffer already in the pool is not added twice; arrays compare by reference, so this check
     * is by identity.
     */
    public final synchronized void releaseSmallBuffer(byte[] buff) {
        if (cardFrameEnabled && (buff != null)) {
            if (!smallBuffers.contains(buff)) {
                smallBuffers.add(buff);
            }
        }
    }

    /**
     * Takes the oldest pooled buffer and zero-fills it, then trims the pool to at most 10 entries
     * by dropping the oldest. An empty pool or a null entry yields a new 4096-byte array, so the
     * result is never null. Buffers of any length passed to release come back at that length.
     */
    public final synchronized byte[] acquireSmallBuffer() {
        byte[] result = null;

        try {
            if (smallBuffers.size() > 0) {
                result = smallBuffers.get(0);
                smallBuffers.remove(0);
                if (result != null) {
                    Arrays.fill(result, (byte) 0); // reset
                }

                while (smallBuffers.size() > 10) {
                    smallBuffers.remove(0);
                }
            } else {
                result = new byte[4096];
            }
        } catch (Exception e) {
        }

        if (result == null) {
            result = new byte[4096];
        }

        return result;
    }

    public final synchronized void releaseLargeBuffer(byte[] buff) {
        if (cardFrameEnabled && (buff != null)) {
            if (!largeBuffers.contains(buff)) {
                largeBuffers.add(buff);
            }
        }
    }

    /**
     * Same rules as acquireSmallBuffer, but with 20480-byte arrays (4096 × 5).
     */
    public final synchronized byte[] acquireLargeBuffer() {
        byte[] result = null;

        try {
            if (largeBuffers.size() > 0) {
                result = largeBuffers.get(0);
                largeBuffers.remove(0);

                if (result != null) {
                    Arrays.fill(result, (byte) 0); // reset
                }

                while (largeBuffers.size() > 10) {
                    largeBuffers.remove(0);
                }
            } else {
                result = new byte[4096 * 5];
            }
        } catch (Exception e) {
        }

        if (result == null) {
            result = new byte[4096 * 5];
        }

        return result;
    }
}
