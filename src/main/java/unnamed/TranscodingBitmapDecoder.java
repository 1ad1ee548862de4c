/*
 * Decodes a stream to a bitmap through up to three stages, each run only when the previous one
 * gave null. First comes a native JPEG transcode that scales and rotates before the resulting
 * bytes are decoded. Next, a stream with a known length below 3 MB is read fully and decoded as a
 * byte array. Last comes a direct stream decode. Byte and stream decodes use the subclass's
 * decodeByteArray or decodeStream and pin the result when the native Bitmaps library is loaded.
 * They then retry without inPurgeable and finally fall back to the system BitmapFactory. Between
 * stages the stream is rewound to the mark set at the start of decode; a stream without mark
 * support cannot be rewound.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.Nullable;

import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferOutputStream;
import com.alibaba.doraemon.image.utils.JfifUtil;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.laiwang.photokit.bitmaps.BitmapsFactory;
import com.alibaba.laiwang.photokit.imageformat.ImageFormat;
import com.alibaba.laiwang.photokit.nativecode.Bitmaps;
import com.alibaba.laiwang.photokit.nativecode.JpegTranscoder;
import com.alibaba.laiwang.photokit.utils.TriState;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class decode bitmap by android BitmapFactory, or webp
 */

/* package */
abstract class TranscodingBitmapDecoder extends DecoderFactory {

    private static final String TAG = TranscodingBitmapDecoder.class.getSimpleName();

    /**
     * Both abstract decoders receive options already built by createDecodeOptions.
     */
    abstract Bitmap decodeByteArray(byte[] data, int length, BitmapFactory.Options options);

    abstract Bitmap decodeStream(InputStream inputStream, BitmapFactory.Options options);

    /**
     * Decodes only the first dataLen bytes with the sample size from the options. If the regular
     * decoders return null for WebP data, WebpDecoder is tried when available.
     */
    public Bitmap decodeEncodedBytes(byte[] data, int dataLen, BitmapsFactory.DecodeOptions opt) {
        BitmapFactory.Options options = createDecodeOptions(DecodeOptionsUtils.computeSampleSize(opt, true), opt.inPreferredConfig);
        Bitmap bt = decodeBytesWithOptions(data, dataLen, options);
        // try to use webp lib to decode if android can not decode webp
        if (bt == null &&
                ImageFormat.isWebp(opt.format)
                && WebpDecoder.isAvailable()) {
            bt = WebpDecoder.decode(data);
        }
        return bt;
    }

    @Nullable
    private Bitmap decodeBytesWithOptions(byte[] data, int dataLen, BitmapFactory.Options options) {
        Bitmap bt = null;
        try {
            if (Bitmaps.isLibraryLoaded()) {
                bt = decodeByteArray(data, dataLen, options);
                bt = pinBitmap(bt);
            } else {
                TraceLog.traceInfo(TAG, "Bitmaps so load fail");
            }

            // if pin Bitmap fail. retry with inPurgeable off
            if (bt == null) {
                options.inPurgeable = false;
                bt = decodeByteArray(data, dataLen, options);
            }

            // use system's BitmapFactory.decodeByteArray() as last choice.
            if (bt == null) {
                bt = BitmapFactory.decodeByteArray(data, 0, dataLen, options);
            }

        } catch (Exception e) {
            TraceLog.traceInfoFormatted(TAG, "decodeFromEncodedBytes err:%s", e.getMessage());
            e.printStackTrace();
        }
        return bt;
    }

    @Override
    public Bitmap decode(InputStream inputStream, BitmapsFactory.DecodeOptions opt) {
        Bitmap bt = null;
        // Marking here lets rewind() return the stream to its start after a failed transcode or
        // byte decode.
        if (inputStream.markSupported()) {
            inputStream.mark(Integer.MAX_VALUE);
        }
        // Only an explicit YES from shouldTranscodeJpeg enables transcoding. Any other state goes
        // straight to the later stages.
        boolean mayTranscode = TriState.YES == DecodeOptionsUtils.shouldTranscodeJpeg(opt);
        if (mayTranscode) { // transcode Jpeg first
            PooledByteBuffer byteBuffer = null;
            byte[] byteArray = null;
            try {
                byteBuffer = transcodeJpeg(inputStream, opt);
                // If transcodeJpeg returned null, size() throws here and the catch treats it like
                // any other transcode failure.
                byteArray = ByteArrayPool.getBuf(byteBuffer.size());
                byteBuffer.read(0, byteArray, 0, byteBuffer.size());
                // Uses a sample size of 1 because the transcoder has already scaled by the
                // numerator from the options.
                BitmapFactory.Options options = createDecodeOptions(1, opt.inPreferredConfig);
                bt = decodeBytesWithOptions(byteArray, byteBuffer.size(), options);
            } catch (Throwable th) {
                bt = null;
                TraceLog.traceInfoFormatted(TAG, "decode encode jpg err %s: %s", th.getMessage(), TraceLog.getUrlSnippet(opt.path));
                th.printStackTrace();
            } finally {
                ByteArrayPool.returnBuf(byteArray);
                if (byteBuffer != null) {
                    byteBuffer.close();;
                }
                // The stream is rewound only on failure, so the next stage can reread it from the
                // mark.
                if (bt == null) {
                    rewind(inputStream);
                }
            }
        }

        if (bt == null) {
            // The length is known only for ImageInputStream and SizedInputStream. Otherwise it
            // stays -1 and this stage is skipped.
            int length = -1;
            if (inputStream instanceof ImageInputStream) {
                length = ((ImageInputStream) inputStream).length();
            } else if (inputStream instanceof SizedInputStream) {
                length = (int) ((SizedInputStream) inputStream).length;
            }

            // Example: a 2 MB SizedInputStream is read fully into a pooled array, while a 5 MB one
            // goes straight to the stream decode.
            if ((length != -1) && (length < 3 * 1024 * 1024)) { /// We only try to decode Png smaller than 3MB
                byte[] byteArray = null;
                try {
                    byteArray = ByteArrayPool.getBuf(length);
                    int offset = 0;
                    // Loops because read may return fewer bytes than requested, and stops early at
                    // end of stream.
                    while (offset < length) {
                        int count = inputStream.read(byteArray, offset, length - offset);
                        if (count < 0) {
                            break;
                        }
                        offset += count;
                    }

                    bt = decodeEncodedBytes(byteArray, length, opt);

                    // try to use webp lib to decode if android can not decode webp
                    if (bt == null &&
                            ImageFormat.isWebp(opt.format) && WebpDecoder.isAvailable()) {
                        bt = WebpDecoder.decode(byteArray);
                    }
                } catch (Throwable th) {
                    bt = null;
                    TraceLog.traceInfoFormatted(TAG, "decode encode png bytes err %s: %s", th.getMessage(), TraceLog.getUrlSnippet(opt.path));
                    th.printStackTrace();
                } finally {
                    ByteArrayPool.returnBuf(byteArray);
                    if (bt == null) {
                        rewind(inputStream);
                    }
                }
            }
        }
        if (bt == null) {
            // Final stage. It also runs when the length is unknown or too large, and applies the
            // sample size from the options.
            BitmapFactory.Options options = createDecodeOptions(DecodeOptionsUtils.computeSampleSize(opt, true), opt.inPreferredConfig);
            bt = decodeEncodedStream(inputStream, options);
        }

        return bt;
    }

    @Nullable
    private Bitmap decodeEncodedStream(InputStream inputStream, BitmapFactory.Options options) {
        Bitmap bt = null;
        try {
            if (inputStream.markSupported()) {
                inputStream.mark(Integer.MAX_VALUE);
            }
            if (Bitmaps.isLibraryLoaded()) {
                bt = decodeStream(inputStream, options);
                bt = pinBitmap(bt);
            } else {
                TraceLog.traceInfo(TAG, "Bitmaps so load fail");
            }

            // if pin Bitmap fail. retry with inPurgeable off
            if (bt == null) {
                inputStream.reset();
                options.inPurgeable = false;
                bt = decodeStream(inputStream, options);
            }

            // use system's BitmapFactory.decodeStream() as last choice.
            if (bt == null) {
                inputStream.reset();
                bt = BitmapFactory.decodeStream(inputStream, null, options);
            }

        } catch (Exception e) {
            TraceLog.traceInfoFormatted(TAG, "decodeFromEncodedStream err:%s", e.getMessage());
            e.printStackTrace();
        }

        return bt;
    }

    /**
     * Each options object is dithered, purgeable and input-shareable in the caller's config, with
     * inMutable set on API 11 and later.
     */
    private static BitmapFactory.Options createDecodeOptions(int sampleSize, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = true;
        options.inPreferredConfig = config;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = sampleSize;
        if (Build.VERSION.SDK_INT >= 11) {
            options.inMutable = true;
        }
        return options;
    }

    /**
     * Returns the same bitmap when pinning succeeds. If pinning throws, the bitmap is recycled
     * unless DoraemonSwitch forbids it, and null is returned so callers move to their next
     * fallback.
     */
    public Bitmap pinBitmap(Bitmap bt) {
        try {
            Bitmaps.pinBitmap(bt);
        } catch (Exception e) {
            if (bt != null && !DoraemonSwitch.isBitmapRecycleForbidden()) {
                bt.recycle();
            }

            TraceLog.traceInfoFormatted(TAG, "pin err:%s", e.getMessage());
            e.printStackTrace();
            bt = null;
        }
        return bt;
    }

    /**
     * Does nothing on a stream without mark support. A failed reset is only printed.
     */
    private static void rewind(InputStream inputStream) {
        if (inputStream.markSupported()) {
            try {
                inputStream.reset();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Transcodes the JPEG into a pooled output stream, rotated by the angle derived from
     * options.orientation and scaled by the numerator from the options. It returns the bytes as a
     * PooledByteBuffer, which the caller closes. Any error is logged and yields null.
     */
    private static PooledByteBuffer transcodeJpeg(InputStream inputStream, BitmapsFactory.DecodeOptions options) {
        PooledByteBufferOutputStream outputStream = PoolFactory.getInstance().getPooledByteBufferFactory()
                .newOutputStream();
        try {
            int scaleNumerator = (int) DecodeOptionsUtils.getScaleNumerator(options);
            JpegTranscoder.transcodeJpeg(inputStream, outputStream, JfifUtil.getAutoRotateAngleFromOrientation(options.orientation), scaleNumerator);
            return outputStream.toByteBuffer();
        } catch (Throwable t) {
            TraceLog.traceInfoFormatted(TAG, "transcodeJpeg err %s: %s", t.getMessage(), TraceLog.getUrlSnippet(options.path));
            t.printStackTrace();
        } finally {
            outputStream.close();
        }
        return null;
    }

}
