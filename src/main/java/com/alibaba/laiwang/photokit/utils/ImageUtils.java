package com.alibaba.laiwang.photokit.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.ThumbnailSizes;

/**
 * Bitmap helpers of the photo kit: sizes, orientation, saving and the gallery.
 */
public final class ImageUtils {

    /**
     * A picture at least this many times longer than wide (or wider than long) is super long.
     */
    private static final int SUPER_LONG_RATIO = 3;

    /**
     * Pictures above either limit are too big to show whole.
     */
    private static final int MAX_SIDE = 4096;
    private static final long MAX_FILE_SIZE = 20L * 1024 * 1024;

    private ImageUtils() {
    }

    public static boolean isSuperLongImage(int width, int height) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        return height >= width * SUPER_LONG_RATIO || width >= height * SUPER_LONG_RATIO;
    }

    /**
     * Reads the bounds of a local picture (a path or a file:// url); other urls are never super
     * long.
     */
    public static boolean isSuperLongImageUrl(String url) {
        ThumbnailSizes.ImageSize size = readImageBounds(toFile(url));
        return size != null && isSuperLongImage(size.width, size.height);
    }

    /**
     * The size a super long picture is shown at: its shorter side at targetSize, the longer one in
     * proportion, at most MAX_SIDE.
     */
    public static ThumbnailSizes.ImageSize calculateScaledSize(String url, int targetSize) {
        ThumbnailSizes.ImageSize size = readImageBounds(toFile(url));
        if (size == null || size.width <= 0 || size.height <= 0) {
            return new ThumbnailSizes.ImageSize(targetSize, targetSize);
        }
        if (size.width <= size.height) {
            int height = (int) Math.min(MAX_SIDE, (long) size.height * targetSize / size.width);
            return new ThumbnailSizes.ImageSize(targetSize, height);
        }
        int width = (int) Math.min(MAX_SIDE, (long) size.width * targetSize / size.height);
        return new ThumbnailSizes.ImageSize(width, targetSize);
    }

    public static boolean isOversizedBySizeAndDims(long fileSize, int width, int height) {
        return fileSize > MAX_FILE_SIZE || width > MAX_SIDE || height > MAX_SIDE;
    }

    /**
     * @return the picture's width and height, or null when the file is missing or not a picture
     */
    public static ThumbnailSizes.ImageSize readImageBounds(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new ThumbnailSizes.ImageSize(options.outWidth, options.outHeight);
    }

    /**
     * The power-of-two sample size that makes a width x height picture fit the screen.
     */
    public static int calculateSampleSize(Context context, int width, int height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int maxWidth = Math.max(1, metrics.widthPixels);
        int maxHeight = Math.max(1, metrics.heightPixels);
        int sampleSize = 1;
        while (width / sampleSize > maxWidth || height / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * The EXIF orientation tag of a JPEG stream, ExifInterface.ORIENTATION_NORMAL when it has none.
     */
    public static int readJfifOrientation(InputStream is) {
        if (is == null) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
        try {
            // the stream is rewound for the decoder that reads it next
            if (is.markSupported()) {
                is.mark(Integer.MAX_VALUE);
            }
            ExifInterface exif = new ExifInterface(is);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (is.markSupported()) {
                is.reset();
            }
            return orientation;
        } catch (IOException e) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /**
     * Width and height from a WebP header (lossy VP8, lossless VP8L or extended VP8X), or null.
     */
    public static Pair<Integer, Integer> decodeWebpDimensions(InputStream is) {
        try {
            byte[] header = new byte[30];
            int read = 0;
            while (read < header.length) {
                int n = is.read(header, read, header.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            if (read < 30 || header[0] != 'R' || header[1] != 'I' || header[2] != 'F' || header[3] != 'F'
                    || header[8] != 'W' || header[9] != 'E' || header[10] != 'B' || header[11] != 'P') {
                return null;
            }
            String chunk = new String(header, 12, 4, "US-ASCII");
            if ("VP8 ".equals(chunk)) {
                int width = ((header[26] & 0xff) | (header[27] & 0xff) << 8) & 0x3fff;
                int height = ((header[28] & 0xff) | (header[29] & 0xff) << 8) & 0x3fff;
                return new Pair<>(width, height);
            }
            if ("VP8L".equals(chunk)) {
                int b0 = header[21] & 0xff;
                int b1 = header[22] & 0xff;
                int b2 = header[23] & 0xff;
                int b3 = header[24] & 0xff;
                int width = 1 + (b0 | (b1 & 0x3f) << 8);
                int height = 1 + ((b1 >> 6) | b2 << 2 | (b3 & 0x0f) << 10);
                return new Pair<>(width, height);
            }
            if ("VP8X".equals(chunk)) {
                int width = 1 + ((header[24] & 0xff) | (header[25] & 0xff) << 8 | (header[26] & 0xff) << 16);
                int height = 1 + ((header[27] & 0xff) | (header[28] & 0xff) << 8 | (header[29] & 0xff) << 16);
                return new Pair<>(width, height);
            }
        } catch (IOException e) {
            // unreadable stream
        }
        return null;
    }

    /**
     * The bitmap turned as the EXIF orientation tag says; the same bitmap for other tags.
     */
    public static Bitmap rotateBitmapByOrientation(Bitmap bitmap, int orientation) {
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap as a JPEG at path.
     */
    public static boolean saveBitmapToFile(String path, Bitmap bitmap) {
        if (path == null || bitmap == null) {
            return false;
        }
        return writeBitmap(new File(path), bitmap, Bitmap.CompressFormat.JPEG);
    }

    public static boolean saveBitmapToDir(String dir, String name, Bitmap bitmap) {
        if (dir == null || name == null || bitmap == null) {
            return false;
        }
        return writeBitmap(new File(dir, name), bitmap, Bitmap.CompressFormat.JPEG);
    }

    /**
     * @return the path written, or null
     */
    public static String compressBitmapToFile(Bitmap bitmap, String folder, String name, Bitmap.CompressFormat format) {
        if (bitmap == null || folder == null || name == null) {
            return null;
        }
        File file = new File(folder, name);
        return writeBitmap(file, bitmap, format) ? file.getPath() : null;
    }

    public static boolean saveStreamToPath(String path, ByteArrayOutputStream stream) {
        if (path == null || stream == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            stream.writeTo(out);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Adds the picture at path to the media store, so galleries list it.
     */
    public static Uri insertImageToGallery(Context context, String path) {
        if (context == null || path == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        try {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            // A media store that refuses the file path (Android 10 on) leaves the picture out.
            return null;
        }
    }

    private static File toFile(String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith("file://")) {
            return new File(url.substring("file://".length()));
        }
        return url.startsWith("/") ? new File(url) : null;
    }

    private static boolean writeBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
