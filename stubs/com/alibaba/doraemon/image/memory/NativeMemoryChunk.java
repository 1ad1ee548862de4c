/*
 * Stand-in for the native memory chunk library (JNI): not present, so every call fails as an
 * unloaded native method does. The pools use JavaMemoryChunkImpl.
 */
package com.alibaba.doraemon.image.memory;

public class NativeMemoryChunk {

    private static UnsatisfiedLinkError missing() {
        return new UnsatisfiedLinkError("native memory chunk library is not available");
    }

    public static long nativeAllocateWrapper(int size) {
        throw missing();
    }

    public static void nativeFreeWrapper(long address) {
        throw missing();
    }

    public static void nativeCopyFromByteArrayWrapper(long address, byte[] array, int offset, int count) {
        throw missing();
    }

    public static void nativeCopyToByteArrayWrapper(long address, byte[] array, int offset, int count) {
        throw missing();
    }

    public static byte nativeReadByteWrapper(long address) {
        throw missing();
    }

    public static void nativeMemcpyWrapper(long dst, long src, int count) {
        throw missing();
    }
}
