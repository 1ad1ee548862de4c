/*
 * Wraps native transcoding of a WebP stream into JPEG at fixed quality 100 or into PNG, after the
 * class's static block makes sure the native libraries are loaded. The static block also records
 * supportsWebp. It is false below API 17 and true above it. On API 17 it is true only when the
 * platform decoder reports 1 by 1 bounds for an embedded probe image. Both transcode methods
 * reject null streams with checkNotNull before calling native code.
 */
package com.alibaba.laiwang.photokit.nativecode;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;

import com.alibaba.doraemon.utils.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.NativeLibraries;

public class WebpTranscoder {

  private static final boolean supportsWebp;

  static {
    NativeLibraries.ensureLoaded();
    boolean checkWebp = false;
    // API 17 is the only level that gets probed; every later level is assumed to decode WebP.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
        // decode a tiny embedded webp to see whether this platform can read it
        byte[] data = Base64.decode("UklGRkoAAABXRUJQVlA4WAoAAAAQAAAAAAAAAAAAQUxQSAwAAAARBxAR/Q9ERP8DAABWUDggGAAAABQBAJ0BKgEAAQAAAP4AAA3AAP7mtQAAAA==", 0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the bounds are read and no bitmap is allocated. If the
        // decode fails, the bounds don't come out as 1 by 1, so checkWebp stays false.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outHeight == 1 && options.outWidth == 1) {
          checkWebp = true;
        }
      } else {
        checkWebp = true;
      }
    }
    supportsWebp = checkWebp;
  }

  public static void transcodeWebpToJpeg(InputStream webpInputStream,
      OutputStream jpgOutputStream)
      throws IOException {
    // The JPEG quality is fixed at 100; callers can't choose it.
    nativeTranscodeWebpToJpeg(Preconditions.checkNotNull(webpInputStream),
        Preconditions.checkNotNull(jpgOutputStream), 100);
  }

  public static void transcodeWebpToPng(InputStream webpInputStream,
      OutputStream pngOutputStream)
      throws IOException {
    nativeTranscodeWebpToPng(Preconditions.checkNotNull(webpInputStream),
        Preconditions.checkNotNull(pngOutputStream));
  }

  private static native void nativeTranscodeWebpToPng(InputStream webpInputStream,
      OutputStream pngOutputStream) throws IOException;

  private static native void nativeTranscodeWebpToJpeg(InputStream webpInputStream,
      OutputStream jpgOutputStream, int quality) throws IOException;
}
