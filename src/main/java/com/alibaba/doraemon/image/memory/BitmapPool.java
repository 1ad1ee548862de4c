/*
 * Pools ARGB_8888 bitmaps for BasePool and treats a bitmap's bucketed size as its pixel count, so
 * its byte size is that count times BYTES_PER_PIXEL. Each allocation is a one-pixel-wide column of
 * size pixels. Freed bitmaps are recycled unless DoraemonSwitch forbids it.
 */
package com.alibaba.doraemon.image.memory;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.utils.Preconditions;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BitmapPool extends BasePool<Bitmap> {
    /** ARGB_8888 原始的Bitmap每像素需要4个字节 */
    public static final int BYTES_PER_PIXEL = 4;
    public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    public BitmapPool(
            MemoryTrimmableRegistry memoryTrimmableRegistry,
            PoolParams poolParams,
            PoolStatsTracker poolStatsTracker) {
        super(memoryTrimmableRegistry, poolParams, poolStatsTracker);
        initialize();
    }

    @Override
    protected Bitmap alloc(int size) {
        // A 1 x size bitmap: size 1024 gives 1024 pixels, which getSizeInBytes reports as 4096
        // bytes.
        return Bitmap.createBitmap(1, size, BITMAP_CONFIG);
    }

    @Override
    protected void free(Bitmap value) {
        Preconditions.checkNotNull(value);
        if (!DoraemonSwitch.isBitmapRecycleForbidden()) {
            value.recycle();
        }
    }

    @Override
    protected int getBucketedSize(int requestSize) {
        return requestSize;
    }

    /**
     * Converts a bitmap's byte footprint back into pixels; from API 19 the allocation count
     * includes memory reserved beyond the current dimensions. A 100x50 bitmap of 20000 bytes maps
     * to 5000.
     */
    @Override
    protected int getBucketedSizeForValue(Bitmap value) {
        Preconditions.checkNotNull(value);
        int allocationSize;
        if (Build.VERSION.SDK_INT >= 19) {
            allocationSize = value.getAllocationByteCount();
        } else {
            allocationSize = value.getByteCount();
        }
        return allocationSize / BYTES_PER_PIXEL;
    }

    @Override
    protected int getSizeInBytes(int bucketedSize) {
        return bucketedSize * BYTES_PER_PIXEL;
    }

    /**
     * A bitmap passes only if it is not recycled, is mutable and uses the pool's own config.
     */
    @Override
    protected boolean isReusable(Bitmap value) {
        Preconditions.checkNotNull(value);
        return !value.isRecycled()
                && value.isMutable()
                && BITMAP_CONFIG.equals(value.getConfig());
    }

    @Override
    public Bitmap getWhenHardCapReached(int size) {
        return Bitmap.createBitmap(1, size, BITMAP_CONFIG);
    }
}
