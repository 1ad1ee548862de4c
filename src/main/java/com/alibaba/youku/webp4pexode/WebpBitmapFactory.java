/*
 * Declares native WebP decoding entry points for byte arrays and streams, backed by the pwebp
 * library.
 */
package com.alibaba.youku.webp4pexode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class WebpBitmapFactory {

    static {
        // Loading in the static initializer means the library is present before any native method
        // here can run; if loading fails, class initialization fails.
        System.loadLibrary("pwebp");
    }

    private static native Bitmap nativeDecodeByteArray(byte[] data, int offset,
                                                       int length, BitmapFactory.Options opts, float pxSampleRatio, byte[] reuseAble);

    private static native Bitmap nativeDecodeStream(InputStream stream, BitmapFactory.Options opts, float pxSampleRatio, byte[] reuseAble);
}
