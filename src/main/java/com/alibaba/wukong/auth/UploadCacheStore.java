/*
 * A process-wide singleton that stores upload data in the shared cache artifact, which it gets
 * from Doraemon under the name CACHE. Media info is stored under the raw fingerprint and resume
 * records under the fingerprint prefixed with breakpoint:, so the two keys never collide.
 * getFileFingerprint derives such a key from a file's path and a sample of its content. Reads
 * return null on an empty key or a failed read, and I/O errors are printed or logged rather than
 * thrown.
 */
package com.alibaba.wukong.auth;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.utils.CommonUtils;
import com.selrovel.protocol.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import unnamed.TraceUtils;
import unnamed.CodecUtils;

/**
 * 缓存工具
 *
 */
public class UploadCacheStore {

    private UploadCacheStore() {

    }

    /**
     * Holder idiom: the instance is created on the first call to getInstance, and class loading
     * makes that creation thread-safe.
     */
    static class Holder {
        private static UploadCacheStore INSTANCE = new UploadCacheStore();
    }

    public static UploadCacheStore getInstance() {
        return Holder.INSTANCE;
    }

    public String readMediaInfo(String fingerprint) {
        if (TextUtils.isEmpty(fingerprint)) {
            return null;
        }

        String mediaInfo = null;
        Cache cache = (Cache) Doraemon.getArtifact("CACHE");

        CacheEntity entity = cache.read(fingerprint);
        if (entity != null) {
            InputStream inputStream = entity.getCacheData();
            if (inputStream != null) {
                try {
                    byte[] data = IOUtils.toByteArray(inputStream);
                    if (data != null && data.length > 0) {
                        // Bytes are decoded here, and encoded in saveMediaInfo, with the default
                        // charset, which on Android is UTF-8.
                        mediaInfo = new String(data);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mediaInfo;
    }

    public void saveMediaInfo(String fingerprint, String info) {
        if (TextUtils.isEmpty(fingerprint) || TextUtils.isEmpty(info)){
            return;
        }

        Cache cache = (Cache) Doraemon.getArtifact("CACHE");

        // An empty info string is rejected above, so a stored media-info entry always has content.
        cache.write(fingerprint, info.getBytes(), null);
    }

    public void removeMediaInfo(String fingerprint) {
        if (TextUtils.isEmpty(fingerprint)) {
            return;
        }

        Cache cache = (Cache) Doraemon.getArtifact("CACHE");

        cache.remove(fingerprint);
    }

    public String getFileFingerprint(final File file, final String suffix) {
        if (file == null || !file.canRead()) {
            return null;
        }

        // Empty or unreadable files have no fingerprint, and callers get null for them.
        long length = file.length();
        if (length <= 0) {
            return null;
        }

        byte[] buffer;
        int sliceSize = 2 * 1024;
        // Files of up to three slices (6144 bytes) are read whole; larger files give three
        // 2048-byte samples.
        boolean smallFile = length <= 3 * sliceSize;
        if (smallFile) {
            buffer = new byte[(int) length];
        } else {
            buffer = new byte[3 * sliceSize];
        }

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);

            if (smallFile) {
                inputStream.read(buffer, 0, (int) length);
            } else {
                // 大文件只取头部、中部、尾部各一段
                long skipped = 0;
                skipped += inputStream.read(buffer, 0, sliceSize);
                // Skips from the end of the first slice to the middle slice, which starts at
                // length/2 - 1024; e.g. for 10000 bytes it reads 2048, skips 1928, and the middle
                // slice covers bytes 3976 to 6023.
                skipped += inputStream.skip(Math.max(0, length / 2 - sliceSize
                        / 2 - skipped));
                skipped += inputStream.read(buffer, sliceSize, sliceSize);
                // Skips to the last 2048 bytes; in the 10000-byte example it skips 1928 to offset
                // 7952 and reads through byte 9999.
                skipped += inputStream.skip(Math.max(0, length - sliceSize
                        - skipped));
                skipped += inputStream.read(buffer, 2 * sliceSize, sliceSize);
            }
            StringBuilder sb = new StringBuilder();
            sb.append("localmatch:");
            // The hash of the path is mixed in, so identical content at two different paths gets
            // different fingerprints.
            sb.append(file.getAbsolutePath().hashCode());
            sb.append("_");
            if (!TextUtils.isEmpty(suffix)) {
                sb.append(suffix);
            }
            // The sampled bytes become a string before hashing, and the whole key is MD5-hashed to
            // hex.
            sb.append(new String(buffer));
            return CodecUtils.digestToHex(sb.toString().getBytes("utf-8"),
                    "MD5");
        } catch (IOException e) {
            TraceUtils.logError("LocalMatcher","[Upload] getFileFingerprint err " + CommonUtils.getStackMsg(e), "base");
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String readBreakpoint(String fingerprint) {
        if (TextUtils.isEmpty(fingerprint)){
            return null;
        }

        String breakpoint = null;
        Cache cache = (Cache) Doraemon.getArtifact("CACHE");

        // Resume records live under the breakpoint: prefix, apart from the media info for the same
        // fingerprint.
        CacheEntity entity = cache.read("breakpoint:" + fingerprint);
        if (entity != null) {
            InputStream inputStream = entity.getCacheData();
            if (inputStream != null) {
                try {
                    byte[] data = IOUtils.toByteArray(inputStream);
                    if (data != null && data.length > 0){
                        // Decoded as UTF-8, which matches saveBreakpoint.
                        breakpoint = new String(data, "utf-8");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return breakpoint;
    }

    public void saveBreakpoint(String fingerprint, String breakpoint) {
        if (TextUtils.isEmpty(fingerprint) || TextUtils.isEmpty(breakpoint))
            return;

        Cache cache = (Cache) Doraemon.getArtifact("CACHE");
        try {
            cache.write("breakpoint:" + fingerprint,
                    breakpoint.getBytes("utf-8"), null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public boolean probeBreakpoint(String fingerprint) {
        if (TextUtils.isEmpty(fingerprint)){
            return false;
        }

        boolean removed = false;
        Cache cache = (Cache) Doraemon.getArtifact("CACHE");
        try {
            // A one-byte placeholder is written first, so the remove that follows finds an entry
            // under the key whether or not a record existed.
            cache.write(
                    "breakpoint:" + fingerprint,
                    new byte[1], null);

            // The returned flag is the cache's own result for this removal; the calls in
            // SingleUploadTask ignore it.
            removed = cache.remove("breakpoint:" + fingerprint);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return removed;
    }
}
