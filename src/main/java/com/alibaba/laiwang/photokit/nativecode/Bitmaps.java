/*
 * Picks a bitmap config once at class load (ARGB_8888 with 4 bytes per pixel on Lollipop and
 * later, otherwise RGB_565 with 2) and tries to load the native bitmap library, recording the
 * result in libraryLoaded. pinBitmap only reaches native code below Lollipop, and only when the
 * library loaded. recycleBitmap defers to a global switch before recycling.
 */
package com.alibaba.laiwang.photokit.nativecode;

import android.graphics.Bitmap;
import android.os.Build;

import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.utils.Preconditions;

/**
 * Helper methods for manipulating Bitmaps.
 */
public class Bitmaps {

  /**
   * Public and mutable. It stays false when loading the library throws any Throwable, which the
   * static block swallows.
   */
  public static boolean libraryLoaded = false;

  public static Bitmap.Config bitmapConfig;

  public static int bytesPerPixel;

  static {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      bitmapConfig = Bitmap.Config.ARGB_8888;
      bytesPerPixel = 4;
    } else {
      bitmapConfig = Bitmap.Config.RGB_565;
      bytesPerPixel = 2;
    }
    try {
      System.loadLibrary("ddbitmaps");
      libraryLoaded = true;
    } catch (Throwable e) {
      libraryLoaded = false;
    }
  }

  public static boolean isLibraryLoaded() {
    return libraryLoaded;
  }

  /**
   * On Lollipop and later the method returns before the null check, so a null bitmap only fails
   * the precondition on older versions.
   */
  public static void pinBitmap(Bitmap bitmap) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      return;
    }
    Preconditions.checkNotNull(bitmap);
    if (!libraryLoaded) {
      return;
    }
    nativePinBitmap(bitmap);
  }

  private static native void nativePinBitmap(Bitmap bitmap);

  private static native void nativeUnPinBitmap(Bitmap bitmap);

  private static native void nativeCopyBitmap(Bitmap dest, int destStride, Bitmap src, int srcStride, int rows);

  public static void recycleBitmap(Bitmap bitmap) {
    // recycling can be switched off globally
    if (DoraemonSwitch.isBitmapRecycleForbidden()) {
      return;
    }

    // Reached only when recycling is allowed, so the bitmap must be non-null here.
    bitmap.recycle();
  }
}
