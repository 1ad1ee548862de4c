package com.alibaba.doraemon.image.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {

    /**
     * An image whose long side is more than this many times its short side is "super long".
     */
    private static final int SUPER_LONG_RATIO = 3;

    /**
     * The width and height of the encoded image the stream holds, or null when it cannot be
     * read; the stream is read as far as the header.
     */
    public static Pair<Integer, Integer> decodeDimensions(InputStream is) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new Pair<Integer, Integer>(options.outWidth, options.outHeight);
    }

    /**
     * The bitmap encoded as PNG.
     */
    public static InputStream encodeToInputStream(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        return new ByteArrayInputStream(os.toByteArray());
    }

    public static int getSizeInBytes(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getAllocationByteCount();
    }

    public static boolean isSuperLongImage(int width, int height) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        return Math.max(width, height) > SUPER_LONG_RATIO * Math.min(width, height);
    }
}
