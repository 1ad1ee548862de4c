/*
 * Decodes a Bitmap from a file path or an InputStream. decodeFile opens the file and hands it to
 * decodeStream. decodeStream records the detected format and orientation in the options and probes
 * the image dimensions, falling back to a WebP-specific probe. It then returns early for
 * bounds-only requests or unknown sizes, defaults the required size to the image size, and passes
 * the stream and options to the shared DecoderFactory. Failures that are caught come back as null
 * rather than as exceptions.
 */
package com.alibaba.laiwang.photokit.bitmaps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.doraemon.image.utils.BitmapUtil;
import com.alibaba.laiwang.photokit.imageformat.ImageFormat;
import com.alibaba.laiwang.photokit.nativecode.Bitmaps;
import com.alibaba.laiwang.photokit.utils.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.DecoderFactory;
import unnamed.FormatDetector;
import unnamed.SizedInputStream;
import unnamed.TraceLog;
import unnamed.WebpDecoder;

/**
 *
 * Bitmaps decoder for files and streams, with a support for webp.
 *
 */
public class BitmapsFactory {

    public enum StrategyType {
        CENTER_INSIDE, CENTER_OUTSIZE,
    }

    private final static DecoderFactory decoder = DecoderFactory.getInstance();
    private final static String TAG = BitmapsFactory.class.getSimpleName();
    private final static DecoderFactory factory;
    static {
        // The shared DecoderFactory.instance is chosen once, only if nothing has set it yet.
        if (DecoderFactory.instance == null) {
            DecoderFactory.instance = DecoderFactory.getInstance();
        }

        factory = DecoderFactory.instance;
    }

    /**
     * Extends BitmapFactory.Options so the dimension probe can fill outWidth and outHeight and
     * callers can set inJustDecodeBounds, alongside the fields decodeStream adds.
     */
    public static final class DecodeOptions extends BitmapFactory.Options
    {
        /**
         * Exif orientation
         */
        public int orientation;

        /**
         * Image format
         */
        public ImageFormat format;

        /**
         * Required width of decoded Bitmap
         */
        public int reqWidth;

        /**
         * Required height of decoded Bitmap
         */
        public int reqHeight;

        /**
         * Strategy type for resize
         */
        public StrategyType strategy;

        /**
         * Image path
         */
        public String path;

        /**
         * Defaults are the bitmap config from Bitmaps.bitmapConfig and CENTER_INSIDE; orientation
         * 0 and reqWidth/reqHeight 0 mean decodeStream fills them in.
         */
        public DecodeOptions() {
            inPreferredConfig = Bitmaps.bitmapConfig;
            strategy = StrategyType.CENTER_INSIDE;
        }
    }

    /**
     * Decoding Bitmaps from file path.
     *
     * @param options
     *          {reqWidth} & {reqHeight} can be zero, the image size is used instead;
     *
     * @return
     *           the decoded bitmap, or null on failure.
     */
    public static Bitmap decodeFile(String pathName, DecodeOptions options) throws IOException {
        Bitmap result = null;
        // An empty or null path returns null without touching the file system.
        if (TextUtils.isEmpty(pathName)) {
            TraceLog.traceInfo(TAG, "decodeFile pathName null");
            return result;
        }

        SizedInputStream sis = null;
        try {
            // Options created here carry the path so log messages can show it; options supplied by
            // the caller keep whatever path they already hold.
            if (options == null) {
                options = new DecodeOptions();
                options.path = pathName;
            }

            File input = new File(pathName);
            FileInputStream fis = new FileInputStream(input);
            sis = new SizedInputStream(fis, pathName);
            result = decodeStream(sis, options);
        } catch (Exception e) {
            TraceLog.traceInfoFormatted(TAG, "decodeFile err %s: %s", e.getMessage(), TraceLog.getUrlSnippet(pathName));
            e.printStackTrace();
        } finally {
            if(sis != null) {
                sis.close();
            }
        }

        return result;
    }

    /**
     * Decoding Bitmaps from InputStream.
     *
     * @param options
     *          {reqWidth} & {reqHeight} can be zero, the image size is used instead;
     *
     * @return
     *           the decoded bitmap, or null on failure or when only bounds are decoded.
     */
    public static Bitmap decodeStream(InputStream is, DecodeOptions options) throws IOException {
        Bitmap result = null;
        if (is == null) {
            TraceLog.traceInfoFormatted(TAG, "decodeStream stream null:%s", TraceLog.getUrlSnippet(options == null ? null : options.path));
            return result;
        }

        if (options == null) {
            options = new DecodeOptions();
        }

        ImageFormat fmt = FormatDetector.detect(is);
        options.format = fmt;

        // set orientation
        if(options.orientation == 0) {
            options.orientation = ImageUtils.readJfifOrientation(is);
        }

        Pair<Integer, Integer> dim = null;
        try {
            // Marking with Integer.MAX_VALUE lets reset rewind to this point however many bytes
            // the dimension probe reads; streams without mark support are not rewound.
            if (is.markSupported()) {
                is.mark(Integer.MAX_VALUE);
            }

            dim = BitmapUtil.decodeDimensions(is);
            if (dim != null) {
                options.outWidth = dim.first;
                options.outHeight = dim.second;
            }
        } catch (Exception e) {
            TraceLog.traceInfoFormatted(TAG, "obtainImageMetaData err %s: %s", e.getMessage(), TraceLog.getUrlSnippet(options.path));
            e.printStackTrace();
        } finally {
            if (is.markSupported()) {
                is.reset();
            }
        }

        // The WebP probe runs only when the generic probe returned nothing, the format is WebP and
        // a WebP decoder is available.
        if (dim == null && ImageFormat.isWebp(fmt) && WebpDecoder.isAvailable()) {
            Pair<Integer,Integer> webpSize = ImageUtils.decodeWebpDimensions(is);
            if (webpSize != null) {
                options.outWidth = webpSize.first;
                options.outHeight = webpSize.second;
            } else {
                TraceLog.traceInfo(TAG, "decodeWebpDimensions fail");
            }
        }

        // Bounds-only requests stop here and return null, with outWidth, outHeight, format and
        // orientation left in the options.
        if (options.inJustDecodeBounds == true ) {
            return result;
        }

        // If either required side is 0 or negative, both are replaced with the image size: an
        // 800x600 image with reqWidth 0 and reqHeight 300 gets 800x600. Unknown dimensions return
        // null before any decode.
        if(options.outWidth > 0 && options.outHeight > 0) {
            if (options.reqWidth <= 0 || options.reqHeight <= 0) {
                options.reqWidth = options.outWidth;
                options.reqHeight = options.outHeight;
            }
        } else {
            TraceLog.traceInfoFormatted(TAG, "decodeStream outWidth|outHeight < 0:%s", TraceLog.getUrlSnippet(options.path));
            return result;
        }

        return decoder.decode(is, options);
    }
}
