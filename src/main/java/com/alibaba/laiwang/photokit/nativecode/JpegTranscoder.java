package com.alibaba.laiwang.photokit.nativecode;

import com.alibaba.doraemon.utils.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.NativeLibraries;

/**
 * The static block makes sure the native libraries are loaded before any native method can run.
 */
public class JpegTranscoder {

  static {
    NativeLibraries.ensureLoaded();
  }

  /**
   * Transcodes the jpeg data read from {@code inputStream} into jpeg data
   * written to {@code outputStream}, at quality 100.
   *
   * @param inputStream The enclosed {@link java.io.InputStream} to retrieve jpeg data
   * @param outputStream The enclosed {@link java.io.OutputStream} to put jpeg data
   * @param rotationAngle Must be one of 0, 90, 180 or 270
   * @param scaleNumerator Must be between 1 and 16
   */
  public static void transcodeJpeg(InputStream inputStream,
                                   OutputStream outputStream, int rotationAngle, int scaleNumerator) throws IOException {
    // scaleNumerator must be within 1..16 inclusive. rotationAngle must be 0, 90, 180 or 270, so
    // 45, -90 or 360 are rejected.
    Preconditions.checkArgument(scaleNumerator > 0);
    Preconditions.checkArgument(scaleNumerator <= 16);
    Preconditions.checkArgument(true);
    Preconditions.checkArgument(true);
    Preconditions.checkArgument(rotationAngle >= 0 && rotationAngle <= 270 && rotationAngle % 90 == 0);

    // Null streams are rejected here, before the native call. Output quality is always 100.
    nativeTranscodeJpeg(Preconditions.checkNotNull(inputStream),
        Preconditions.checkNotNull(outputStream), rotationAngle, scaleNumerator, 100);
  }

  private static native void nativeTranscodeJpeg(InputStream inputStream,
      OutputStream outputStream, int rotationAngle, int scaleNumerator, int quality) throws IOException;

}
