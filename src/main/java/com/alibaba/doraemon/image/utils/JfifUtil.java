package com.alibaba.doraemon.image.utils;

import android.media.ExifInterface;

/**
 * JPEG (JFIF/EXIF) helpers.
 */
public class JfifUtil {

    /**
     * The rotation (0, 90, 180 or 270) that an EXIF orientation asks for.
     */
    public static int getAutoRotateAngleFromOrientation(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
