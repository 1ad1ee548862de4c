package com.alibaba.doraemon.impl.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.alibaba.doraemon.image.ImageMemoryStatus;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.utils.BitmapUtil;
import com.alibaba.doraemon.request.MemoryCacheClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The image memory cache: decoded bitmaps by url key and display mode, lent out to the views that
 * show them (hireBitmap) and handed back when they let go (remandBitmap), and the encoded bytes of
 * small images by url key. Only what no view holds is evicted, least recently used first, when the
 * cache grows past its limit or is asked to shrink.
 */
class ImageMemoryCache implements MemoryCacheClient {

    /**
     * The encoded bytes of one image.
     */
    static class ImageBytes {
        PooledByteBuffer mByteBuffer;
        long mPixelCount;
        long mSize;
    }

    private static class BitmapEntry {
        String mUrl;
        int mDisplayMode;
        BitmapDrawable mDrawable;
        long mSize;
        int mHired;
    }

    private final LinkedHashMap<String, BitmapEntry> mBitmaps = new LinkedHashMap<String, BitmapEntry>(16, 0.75f, true);
    private final LinkedHashMap<String, ImageBytes> mBytes = new LinkedHashMap<String, ImageBytes>(16, 0.75f, true);
    private final long mMaxMemorySize;
    private long mBitmapMemorySize;
    private long mBytesMemorySize;
    private ImageMemoryStateListener mStateListener;

    /**
     * The limit is a quarter of the memory class the system gives the application.
     */
    ImageMemoryCache(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = am != null ? am.getMemoryClass() : 0;
        if (memoryClass <= 0) {
            memoryClass = (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024));
        }
        mMaxMemorySize = memoryClass * 1024L * 1024L / 4;
    }

    void setStateListener(ImageMemoryStateListener listener) {
        mStateListener = listener;
    }

    private static String bitmapKey(String url, int displayMode) {
        return url + "#" + displayMode;
    }

    synchronized boolean hasBitmap(String url, int displayMode) {
        return url != null && mBitmaps.containsKey(bitmapKey(url, displayMode));
    }

    /**
     * Lends the bitmap out; the borrower hands it back with remandBitmap.
     */
    synchronized BitmapDrawable hireBitmap(String url, int displayMode) {
        if (url == null) {
            return null;
        }
        BitmapEntry entry = mBitmaps.get(bitmapKey(url, displayMode));
        if (entry == null) {
            return null;
        }
        entry.mHired++;
        return entry.mDrawable;
    }

    /**
     * Hands a lent bitmap back, or puts a new one in the cache (a BitmapDrawable with a bitmap).
     */
    synchronized void remandBitmap(String url, int displayMode, Drawable drawable) {
        if (url == null) {
            return;
        }
        String key = bitmapKey(url, displayMode);
        BitmapEntry entry = mBitmaps.get(key);
        if (entry != null) {
            if (entry.mHired > 0) {
                entry.mHired--;
            }
            return;
        }
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        entry = new BitmapEntry();
        entry.mUrl = url;
        entry.mDisplayMode = displayMode;
        entry.mDrawable = (BitmapDrawable) drawable;
        entry.mSize = BitmapUtil.getSizeInBytes(bitmap);
        mBitmaps.put(key, entry);
        mBitmapMemorySize += entry.mSize;
        if (mStateListener != null) {
            mStateListener.onAllocateBitmap(url, entry.mSize);
        }
        trimToMax();
    }

    /**
     * The bitmap of oldUrl is also kept under newUrl.
     */
    synchronized void cloneBitmap(String newUrl, String oldUrl, int displayMode) {
        if (newUrl == null || oldUrl == null || hasBitmap(newUrl, displayMode)) {
            return;
        }
        BitmapEntry old = mBitmaps.get(bitmapKey(oldUrl, displayMode));
        if (old != null) {
            remandBitmap(newUrl, displayMode, old.mDrawable);
        }
    }

    /**
     * Keeps the bytes under url, in place of any kept before. A null buffer keeps nothing.
     */
    synchronized void fillBytes2Cache(String url, PooledByteBuffer byteBuffer, long pixelCount) {
        if (url == null || byteBuffer == null || byteBuffer.isClosed()) {
            return;
        }
        removeBytes(url);
        ImageBytes bytes = new ImageBytes();
        bytes.mByteBuffer = byteBuffer;
        bytes.mPixelCount = pixelCount;
        bytes.mSize = byteBuffer.size();
        mBytes.put(url, bytes);
        mBytesMemorySize += bytes.mSize;
        if (mStateListener != null) {
            mStateListener.onImageBytesFilled(url, bytes.mSize);
        }
        trimToMax();
    }

    synchronized ImageBytes getBitmapBytes(String url) {
        if (url == null) {
            return null;
        }
        ImageBytes bytes = mBytes.get(url);
        if (bytes != null && bytes.mByteBuffer.isClosed()) {
            removeBytes(url);
            return null;
        }
        return bytes;
    }

    @Override
    public synchronized boolean hasBitmapBytes(String cacheKey) {
        return getBitmapBytes(cacheKey) != null;
    }

    @Override
    public synchronized PooledByteBuffer getBitmapByteBuffer(String cacheKey) {
        ImageBytes bytes = getBitmapBytes(cacheKey);
        return bytes == null ? null : bytes.mByteBuffer;
    }

    /**
     * Evicts what no view holds, least recently used first, until at most maxTobeKeep bytes are
     * held.
     */
    synchronized void forceGC(long maxTobeKeep) {
        trimTo(maxTobeKeep);
    }

    /**
     * Keeps at most keepRate (0 to 1) of the bytes now held.
     */
    synchronized void forceGC(float keepRate) {
        trimTo((long) (getMemorySize() * keepRate));
    }

    synchronized long getMemorySize() {
        return mBitmapMemorySize + mBytesMemorySize;
    }

    synchronized long getBitmapMemorySize() {
        return mBitmapMemorySize;
    }

    long getMaxMemorySize() {
        return mMaxMemorySize;
    }

    synchronized ImageMemoryStatus dumpMemoryInfo() {
        ImageMemoryStatus status = new ImageMemoryStatus();
        for (BitmapEntry entry : mBitmaps.values()) {
            ImageMemoryStatus.BitmapStatus item = new ImageMemoryStatus.BitmapStatus();
            item.mUrl = entry.mUrl;
            item.mDisplayMode = entry.mDisplayMode;
            item.mSize = entry.mSize;
            status.mBitmapStatus.add(item);
        }
        return status;
    }

    private void trimToMax() {
        if (getMemorySize() <= mMaxMemorySize) {
            return;
        }
        trimTo(mMaxMemorySize);
        if (getMemorySize() > mMaxMemorySize && mStateListener != null) {
            mStateListener.onMemoryOverflow(mMaxMemorySize, getMemorySize());
        }
    }

    private void trimTo(long size) {
        List<String> bytesToRemove = new ArrayList<String>();
        long left = getMemorySize();
        for (Map.Entry<String, ImageBytes> e : mBytes.entrySet()) {
            if (left <= size) {
                break;
            }
            left -= e.getValue().mSize;
            bytesToRemove.add(e.getKey());
        }
        for (String url : bytesToRemove) {
            removeBytes(url);
        }
        Iterator<BitmapEntry> it = mBitmaps.values().iterator();
        while (getMemorySize() > size && it.hasNext()) {
            BitmapEntry entry = it.next();
            if (entry.mHired > 0) {
                continue;
            }
            it.remove();
            mBitmapMemorySize -= entry.mSize;
            if (mStateListener != null) {
                mStateListener.onReleaseBitmap(entry.mUrl, entry.mSize);
            }
        }
    }

    private void removeBytes(String url) {
        ImageBytes bytes = mBytes.remove(url);
        if (bytes == null) {
            return;
        }
        mBytesMemorySize -= bytes.mSize;
        bytes.mByteBuffer.close();
        if (mStateListener != null) {
            mStateListener.onImageBytesReleased(url, bytes.mSize);
        }
    }
}
