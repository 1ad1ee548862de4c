/*
 * Takes queued image-compression tasks and, on whichever thread runs drainTask, decodes each
 * source image, scales it to a size picked from the task type and network type, re-encodes it as
 * PNG or JPEG and writes it to the task's destination path. drainQueue drives the work: it polls a
 * task, posts START, writes a rate and target size into the shared static quality, and calls
 * compressFile. compressFile relies on decodeBitmap, decodeScaledBitmap and compressBitmap, and
 * drainQueue then posts COMPLETED or FAIL. The queue, config, cache, quality and the
 * running/stopped flags are static, so every instance shares them, and constructing a Compressor
 * replaces the queue, config and cache.
 */
package com.alibaba.laiwang.photokit.compress;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.MemoryUtil;
import com.alibaba.laiwang.photokit.bitmaps.BitmapsFactory;
import com.alibaba.laiwang.photokit.imageformat.ImageFormat;
import com.alibaba.laiwang.photokit.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import unnamed.CompressConfig;
import unnamed.CompressEventPoster;
import unnamed.CompressObject;
import unnamed.HelperRegistry;
import unnamed.StringUtils3;
import unnamed.TraceLog;
import unnamed.UiHandler;

public class Compressor {
    private static final String TAG;
    /**
     * Bounded to 32 entries by the constructor; polled only inside lock in drainQueue.
     */
    private static LinkedBlockingQueue<CompressTask> taskQueue;
    private static final Object lock;
    /**
     * Set to true for the whole of a drainQueue pass and back to false when it ends; written under
     * lock.
     */
    private static boolean running;
    private static boolean stopped;
    private static CompressConfig config;
    /**
     * One instance reused by every task; drainQueue overwrites both fields before each
     * compressFile call, so values never carry over between tasks.
     */
    private static CompressQuality quality;
    /**
     * Successfully finished objects keyed by their source path, in insertion order; a later task
     * with the same source replaces the earlier entry.
     */
    protected static Map<String, CompressObject> cache;
    private static String networkType;
    private boolean formatCheckEnabled;
    /**
     * Runnable wrapper so the queue can be drained on whatever executor or thread receives it.
     */
    private Runnable drainTask = new Runnable() {
        @Override
        public final void run() {
            drainQueue();
        }
    };

    /**
     * Each construction installs a fresh queue, config and cache in the static fields, discarding
     * anything queued or cached by an earlier instance.
     */
    public Compressor() {
        taskQueue = new LinkedBlockingQueue<CompressTask>(32);
        config = new CompressConfig();
        cache = new LinkedHashMap<String, CompressObject>();
        HelperRegistry.getInstance().getHelperTwo();
        formatCheckEnabled = false;
    }

    static {
        TAG = Compressor.class.getSimpleName();
        lock = new Object();
        running = false;
        stopped = false;
    }

    /**
     * COMPRESS_NONE passes the file through untouched; COMPRESS_QUALITY re-encodes at full size;
     * the two PIXEL types also scale down, the HD one to SIZE_HD_PIXEL.
     */
    enum CompressType {
        COMPRESS_NONE, COMPRESS_QUALITY_PIXEL, COMPRESS_QUALITY, COMPRESS_HD_QUALITY_PIXEL
    }
    final class CompressTask {
        public CompressObject source;
        public CompressType type;
    }
    final class CompressQuality {
        public float rate;
        public int targetSize;
    }

    /**
     * Posts on the UI handler, and the event object carries only the source path, so START and
     * FAIL listeners never receive a destination path or bitmap.
     */
    private void postEvent(final String sourceUrl, final CompressEventType type) {
        UiHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                TraceLog.traceInfo(TAG, "Post event type:" + type + " " + TraceLog.getUrlSnippet(sourceUrl) + "->" + TraceLog.getUrlSnippet((null)));
                CompressObject compressedObject = new CompressObject(sourceUrl, null);
                new CompressEventPoster(compressedObject, type);
            }
        });
    }

    /**
     * Runs until the queue is empty or stopped is set, handling one task per loop: START is always
     * posted first, then exactly one of COMPLETED or FAIL.
     */
    protected final void drainQueue() {
        synchronized (lock) {
            running = true;
        }
        while (!stopped && !taskQueue.isEmpty()) {
            CompressObject compressedObject;
            CompressType compressType;
            // Polling under lock keeps the read of the task and its fields consistent with other
            // code that synchronizes on lock.
            synchronized (lock) {
                CompressTask task = taskQueue.poll();
                compressedObject = task.source;
                compressType = task.type;
            }
            // post START event
            postEvent(compressedObject.source, CompressEventType.START);
            File destFile = null;
            try {
                if (compressedObject != null && !TextUtils.isEmpty(compressedObject.source)) {
                    String sourcePath = compressedObject.source;
                    File sourceFile = new File(sourcePath);
                    if (compressType != null && compressType != CompressType.COMPRESS_NONE) {
                        // Both values are shifted to kilobytes so they can be compared; when the
                        // used Dalvik heap passes 70% of the maximum, the image cache is asked to
                        // drop half its contents before a new bitmap is decoded.
                        long maxMemory = Runtime.getRuntime().maxMemory() >> 10;
                        long[] heapDalvikSize = MemoryUtil.getHeapDalvik();
                        new StringBuilder().append(maxMemory).append(" ").append(heapDalvikSize[1] >> 10).append(" ").append(heapDalvikSize[1] / maxMemory);
                        if ((double) (heapDalvikSize[1] >> 10) / maxMemory > 0.7D) {
                            final float trimRatio = 0.5F;
                            CallbackUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((ImageMagician) Doraemon.getArtifact("IMAGE")).clearMemoryCache(trimRatio);
                                }
                            });
                        }
                        // A per-object rate in (0, 1] overrides the network default; anything
                        // else, such as 0, falls back to the config rate.
                        float rate = compressedObject.rate;
                        if (quality == null) quality = new CompressQuality();
                        if (compressType != CompressType.COMPRESS_NONE) {
                            // The "3g" network type selects the 3G rate and target size; every
                            // other value, including null, uses the defaults.
                            if ("3g".equals(networkType)) {
                                if (isValidRate(rate)) {
                                    quality.rate = rate;
                                } else {
                                    quality.rate = CompressConfig.RATE_3G;
                                }
                                quality.targetSize = CompressConfig.SIZE_3G;
                            } else {
                                if (isValidRate(rate)) {
                                    quality.rate = rate;
                                } else {
                                    quality.rate = CompressConfig.RATE_DEFAULT;
                                }
                                quality.targetSize = CompressConfig.SIZE_DEFAULT;
                            }
                            // targetSize -1 makes decodeBitmap skip scaling, so COMPRESS_QUALITY
                            // only lowers encoding quality; COMPRESS_QUALITY_PIXEL keeps the
                            // network-based size.
                            if (compressType == CompressType.COMPRESS_QUALITY) {
                                quality.targetSize = -1;
                            } else if (compressType == CompressType.COMPRESS_HD_QUALITY_PIXEL) {
                                quality.targetSize = CompressConfig.SIZE_HD_PIXEL;
                            }
                        }
                        destFile = compressFile(compressedObject, quality);
                    } else {
                        // With no compression the source file itself counts as the result, so the
                        // task still completes and is cached.
                        destFile = sourceFile;
                    }
                }
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
                TraceLog.traceError(TAG, "doCompress: OutOfMemoryError: url: " + compressedObject.source + ", " + outOfMemoryError.getMessage());
            } catch (Throwable th) {
                th.printStackTrace();
                TraceLog.traceError(TAG, "doCompress: url: " + compressedObject.source + ", " + th.getMessage());
            }
            if (destFile != null) {
                cache.put(compressedObject.source, compressedObject);
                CompressEventType eventType = CompressEventType.COMPLETED;
                TraceLog.traceInfo(TAG, "Post event type:" + eventType + " " + TraceLog.getUrlSnippet(compressedObject.source) + "->" + TraceLog.getUrlSnippet(compressedObject.destPath));
                // COMPLETED is posted directly on the draining thread with the full object,
                // including destPath and bitmap set by compressFile.
                new CompressEventPoster(compressedObject, eventType);
                continue;
            }
            postEvent(compressedObject.source, CompressEventType.FAIL);
        }
        synchronized (lock) {
            running = false;
        }
    }

    /**
     * With targetSize > 0, reads only the bounds first to compute a scale, then decodes; with
     * targetSize 0 it decodes at the full size. Returns null for an empty path, unreadable bounds
     * or an IOException.
     */
    private static Bitmap decodeScaledBitmap(String imageFilePath, int targetSize, boolean isSuperLongImage) {
        Bitmap bitmap;
        if (TextUtils.isEmpty(imageFilePath)) {
            bitmap = null;
        } else {
            try {
                BitmapsFactory.DecodeOptions options = new BitmapsFactory.DecodeOptions();
                if (targetSize > 0) {
                    options.inJustDecodeBounds = true;
                    BitmapsFactory.decodeFile(imageFilePath, options);
                    if (options.outWidth == -1 || options.outHeight == -1) {
                        TraceLog.traceError(TAG, "Option invalid");
                        return null;
                    }
                    // Each axis ratio is 1 when that side already fits, otherwise target/side; for
                    // example, with target 1280 a 4000x3000 image gives 0.32 and about 0.427.
                    float widthRatio = targetSize >= options.outWidth ? 1.0F : (float) targetSize / options.outWidth;
                    float heightRatio = targetSize >= options.outHeight ? 1.0F : (float) targetSize / options.outHeight;
                    float ratio;
                    // Normal images take the smaller ratio so both sides fit: 4000x3000 becomes
                    // 1280x960. Super-long images take the larger one, so a 1000x8000 image gets
                    // ratio 1.0 and keeps its full size rather than becoming a thin strip.
                    if (isSuperLongImage) {
                        ratio = Math.max(widthRatio, heightRatio);
                    } else {
                        ratio = Math.min(widthRatio, heightRatio);
                    }
                    TraceLog.traceInfo(TAG, StringUtils3.concat("Src image：", String.valueOf(options.outWidth), "x", String.valueOf(options.outHeight), ",", String.valueOf(options.format)));
                    options.reqWidth = (int) (options.outWidth * ratio);
                    options.reqHeight = (int) (options.outHeight * ratio);
                }
                options.inJustDecodeBounds = false;
                bitmap = BitmapsFactory.decodeFile(imageFilePath, options);
                if (bitmap != null) {
                    bitmap.setDensity(1);
                }
            } catch (IOException e) {
                e.printStackTrace();
                TraceLog.traceInfo(TAG, CommonUtils.getStackMsg(e));
                bitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * Reads bounds once to classify the image as super-long before delegating, so with scaling
     * requested the file is read for bounds twice and then decoded.
     */
    private static Bitmap decodeBitmap(String imageFilePath, int targetSize) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(imageFilePath)) {
            try {
                BitmapsFactory.DecodeOptions options = new BitmapsFactory.DecodeOptions();
                if (targetSize > 0) {
                    options.inJustDecodeBounds = true;
                    BitmapsFactory.decodeFile(imageFilePath, options);
                    if (options.outWidth != -1 && options.outHeight != -1) {
                        boolean isSuperLongImage = ImageUtils.isSuperLongImage(options.outWidth, options.outHeight);
                        bitmap = decodeScaledBitmap(imageFilePath, targetSize, isSuperLongImage);
                    }
                } else {
                    bitmap = decodeScaledBitmap(imageFilePath, 0, false);
                }
            } catch (IOException e) {
                TraceLog.traceInfo(TAG, CommonUtils.getStackMsg(e));
            }
        }
        return bitmap;
    }

    /**
     * Returns the written file, or null when input is missing, decoding fails or writing fails. On
     * success, destPath may have been redirected to the cache directory.
     */
    private File compressFile(CompressObject compressedObject, CompressQuality quality) {
        if (compressedObject == null || TextUtils.isEmpty(compressedObject.source) || quality == null) {
            return null;
        }
        String imagePath = compressedObject.source;
        Bitmap bitmap = decodeBitmap(imagePath, quality.targetSize);
        if (bitmap == null) {
            return null;
        }
        // Only a lowercase ".png" suffix selects PNG; every other name is encoded as JPEG.
        boolean isPNG = imagePath.endsWith(".png");
        // On API level 27, and only when formatCheckEnabled is set, the real format read from the
        // file header overrides the suffix guess.
        if (formatCheckEnabled && Build.VERSION.SDK_INT == 27) {
            ImageFormat imageFormat = getImageFormat(imagePath);
            if (imageFormat != null) {
                isPNG = imageFormat == ImageFormat.PNG ? true : false;
            }
        }
        File file = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            compressBitmap(bitmap, baos, isPNG, quality.rate);
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            TraceLog.traceInfo(TAG, StringUtils3.concat("Normal First compress:", String.valueOf(bitmapWidth), "x", String.valueOf(bitmapHeight), ", size = ", String.valueOf(baos.size())));
            // An empty encoding is reported as an analytics event but still written out below.
            if (baos.size() == 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("originUrl", compressedObject.source);
                DoraemonUT.customEvent(null, "compress_write_file_error", map);
            }
            // A rate of exactly 1.0 or an invalid rate skips the second pass.
            boolean needCompress = quality.rate > 0.0F && quality.rate < 1.0D;
            // still above the size threshold: lower the rate in proportion to the excess and compress again
            if (needCompress && baos.size() > CompressConfig.THRESHOLD_SIZE) {
                // The reduction is capped at RATE_3G: an output of 1.5×THRESHOLD_SIZE gives
                // rate×(RATE_DEFAULT − 0.5×RATE_3G), and anything at or above 2×THRESHOLD_SIZE
                // gives rate×(RATE_DEFAULT − RATE_3G). Only one retry is made, whatever size it
                // produces.
                float secondRate = quality.rate * (CompressConfig.RATE_DEFAULT - Math.min(CompressConfig.RATE_3G, (float) (baos.size() - CompressConfig.THRESHOLD_SIZE) * CompressConfig.RATE_3G / CompressConfig.THRESHOLD_SIZE));
                baos.reset();
                compressBitmap(bitmap, baos, isPNG, secondRate);
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
                TraceLog.traceInfo(TAG, StringUtils3.concat("Normal Again compress:", String.valueOf(bitmapWidth), "x", String.valueOf(bitmapHeight), ", size = ", String.valueOf(baos.size())));
            }
            boolean ret;
            try {
                ret = ImageUtils.saveStreamToPath(compressedObject.destPath, baos);
            } catch (IOException e) {
                // fall back to a file of the same name in the cache directory
                String path = compressedObject.destPath;
                if (TextUtils.isEmpty(path)) {
                    path = null;
                } else {
                    // A destPath with no separator is retried unchanged; an empty one becomes
                    // null.
                    final int last = path.lastIndexOf(File.separator);
                    if (last >= 0) {
                        String filename = path.substring(last + 1);
                        path = new File(Doraemon.getContext().getCacheDir(), filename).getAbsolutePath();
                    }
                }
                // destPath is updated before the retry so the returned file and the COMPLETED
                // event point at the cache copy. A second IOException reaches the outer catch and
                // the method returns null.
                compressedObject.destPath = path;
                ret = ImageUtils.saveStreamToPath(path, baos);
            }
            TraceLog.traceInfo(TAG, "compressAndScale writeBitmap is ret=" + ret);
            // The decoded bitmap is attached even when writing failed.
            compressedObject.bitmap = bitmap;
            if (ret) {
                file = new File(compressedObject.destPath);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            TraceLog.traceInfo("photokit", CommonUtils.getStackMsg(t));
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Returns the format reported by a bounds-only decode, or null for an empty path, an unknown
     * format or a read error.
     */
    private static ImageFormat getImageFormat(String imagePath) {
        ImageFormat imageFormat = null;
        if (!TextUtils.isEmpty(imagePath)) {
            BitmapsFactory.DecodeOptions options = new BitmapsFactory.DecodeOptions();
            options.inJustDecodeBounds = true;
            try {
                BitmapsFactory.decodeFile(imagePath, options);
                if (options.format != null) {
                    imageFormat = options.format;
                }
            } catch (IOException e) {
                TraceLog.traceInfo(TAG, "getImageFormat fail:" + CommonUtils.getStackMsg(e));
            }
        }

        return imageFormat;
    }

    /**
     * Quality is floor(100 × rate), so 0.5 gives 50. Android ignores this value for PNG, which is
     * lossless, so the rate changes only JPEG output.
     */
    private static void compressBitmap(Bitmap bitmap, ByteArrayOutputStream baos, boolean isPNG, float rate) {
        if (isPNG) {
            bitmap.compress(Bitmap.CompressFormat.PNG, (int) Math.floor(100F * rate), baos);
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, (int) Math.floor(100F * rate), baos);
        }
    }

    /**
     * Accepts (0, 1]: 0 and negatives are rejected, 1.0 is allowed.
     */
    private static boolean isValidRate(float rate) {
        return rate > 0.0f && rate <= 1.0f;
    }

}
