/*
 * Finds a document's four corners in an NV21 frame, straightens an encoded picture to a rectangle
 * using such corners, and redoes that straightening from saved details. Each step is a Callback
 * object handed to execute, which checks the CPU ABI and then calls the step's onSuccess. The step
 * runs its work in a Runnable started through ToastUtil.newThread and posts the outcome, like any
 * error, to the caller's callback through UiHandler. Quads are eight floats, x then y for the
 * top-left, top-right, bottom-right and bottom-left corners, and the work methods return 0 on
 * success and -1 on failure.
 */
package com.alibaba.dingtalk.doclens;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.doraemon.Priority;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.base.TraceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import unnamed.HelperRegistry;
import unnamed.QuadTransformer;
import unnamed.StringUtils3;
import unnamed.ToastUtil;
import unnamed.UiHandler;

/**
 * 文档扫描算法的 JNI 封装
 */
public class DocLensLib {

    /**
     * For the listed ABIs the callback gets a "-1" error posted to the UI handler and the method
     * returns false; on other ABIs it only calls setDocLensVersion, does not invoke the callback
     * and returns true.
     */
    public final boolean checkCpuAbi(final Callback<Void> callback) {
        String abi = Build.CPU_ABI;
        TraceUtil.infoOnce("DocLensLib", StringUtils3.concat("CPU_ABI = ", abi));

        boolean supportABi = true;
        // Only these three exact strings fail the check; any other ABI string, such as arm64-v8a
        // or x86_64, passes.
        switch (abi) {
            case "armeabi-v5a":
            case "armeabi-v6a":
            case "x86":
                supportABi = false;
        }

        if (!supportABi) {
            UiHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onException("-1", "cpu abi not support");
                }
            });
            return false;
        }

        HelperRegistry.getInstance().setDocLensVersion();
        return true;
    }

    /**
     * Runs the step (a detection, a correction or a save) once the CPU check passes; otherwise
     * the step gets the check's error.
     */
    public final void execute(Callback step) {
        // On a failed check the "-1" error reaches step.onException, and each step class below
        // forwards it to its own callback, so the caller hears of an unsupported ABI the same way
        // as of a failed step.
        if (checkCpuAbi(step)) {
            step.onSuccess(null);
        }
    }

    /**
     * Null counts as empty, as do a zero-length array and an array whose every value is 0; any
     * nonzero entry makes it non-empty.
     */
    public static boolean isEmptyQuad(float[] quad) {
        if (quad != null) {
            for (float item : quad) {
                if (item != 0) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }


//<editor-fold desc="JNI Interface">
    /*****************下面是JNI函数声明**************************************/

    /**
     * 算法检测
     *
     * @param outQuad float
     * @param data    byte
     * @param width   width
     * @param height  height
     * @return int
     */
    final int detectDocQuadUnChecked(float[] outQuad, byte[] data, int width, int height) {
        // Stand-in for the native edge detector, which this build does not have: the document is
        // the region brighter than the frame's mean luminance (NV21, so the first width x height
        // bytes), and its corners, clockwise from the top left, are the region's extreme points.
        // A frame with no such region (one brightness all over) gives -1.
        long sum = 0;
        // Callers must pass data holding at least width * height bytes and an outQuad of at least
        // eight floats, and width and height must be nonzero, since the mean divides by their
        // product.
        for (int i = 0; i < width * height; i++) {
            sum += data[i] & 0xff;
        }
        long mean = sum / (width * height);
        float[] quad = null;
        // Comparisons are strict, so on a tie the pixel met first in row-major order keeps the
        // corner. In a 4x3 frame with bright pixels (1,0), (0,1), (3,1) and (2,2), the pixel (2,2)
        // ties (3,1) at x + y = 4 and loses, giving TL (1,0), TR (3,1), BR (3,1) and BL (0,1); two
        // corners may share a pixel.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((data[y * width + x] & 0xff) <= mean) {
                    continue;
                }
                if (quad == null) {
                    // The first bright pixel seeds all four corners, so every later comparison has
                    // a value to beat.
                    quad = new float[]{x, y, x, y, x, y, x, y};
                }
                if (x + y < quad[0] + quad[1]) { // top left: least x + y
                    quad[0] = x;
                    quad[1] = y;
                }
                if (x - y > quad[2] - quad[3]) { // top right: most x - y
                    quad[2] = x;
                    quad[3] = y;
                }
                if (x + y > quad[4] + quad[5]) { // bottom right: most x + y
                    quad[4] = x;
                    quad[5] = y;
                }
                if (y - x > quad[7] - quad[6]) { // bottom left: most y - x
                    quad[6] = x;
                    quad[7] = y;
                }
            }
        }
        if (quad == null) {
            return -1;
        }
        // outQuad is written only on success; on -1 it keeps whatever the caller put in it.
        System.arraycopy(quad, 0, outQuad, 0, 8);
        return 0;
    }


    /**
     * 执行扫描纠正
     *
     * @param docQuad    float[8]
     * @param rgbaImg    原图路径
     * @param outImgPath 输出路径
     * @param width      图片宽度
     * @param height     图片高度
     */
    private native int correctionUnChecked(float[] docQuad, String rgbaImg, String outImgPath, int width, int height);

    /**
     * Straightens the picture at rgbaImg with the quad and writes a JPEG at quality 90 to
     * outImgPath. It returns -1 when the file does not decode, when a side length truncates to 0,
     * when no transform is found or when the write fails.
     */
    final int correctionByQuadUnChecked(float[] docQuad, String rgbaImg, String outImgPath, int width, int height) {
        Bitmap source = BitmapFactory.decodeFile(rgbaImg);
        if (source == null) {
            return -1;
        }
        // The quad is in width x height coordinates; the picture may have been saved smaller.
        float sx = (float) source.getWidth() / width;
        // For a quad measured on 1080 x 1920 and a file decoded at 540 x 960, sx = sy = 0.5, so
        // the corner (200, 400) becomes (100, 200).
        float sy = (float) source.getHeight() / height;
        float[] src = new float[8];
        for (int i = 0; i < 8; i += 2) {
            src[i] = docQuad[i] * sx;
            src[i + 1] = docQuad[i + 1] * sy;
        }
        // The document becomes a rectangle as wide and as high as its longest edges.
        int outWidth = (int) Math.max(distance(src, 0, 2), distance(src, 6, 4));
        // Width takes the longer of the top (0 to 2) and bottom (6 to 4) edges, and height the
        // longer of the left (0 to 6) and right (2 to 4) edges, truncated. Corners (0,0), (100,0),
        // (110,50) and (0,60) give top 100 and bottom 110.45, and left 60 and right 50.99, for a
        // 110 x 60 output.
        int outHeight = (int) Math.max(distance(src, 0, 6), distance(src, 2, 4));
        if (outWidth <= 0 || outHeight <= 0) {
            return -1;
        }
        float[] dst = {0, 0, outWidth, 0, outWidth, outHeight, 0, outHeight};
        Matrix matrix = new Matrix();
        // setPolyToPoly with four point pairs finds the perspective transform taking each quad
        // corner to the matching rectangle corner, so the quad must follow the top-left,
        // top-right, bottom-right, bottom-left order; it returns false when no such transform
        // exists.
        if (!matrix.setPolyToPoly(src, 0, dst, 0, 4)) {
            return -1;
        }
        Bitmap corrected = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        // Bitmap filtering smooths the resampling where the transform stretches or shrinks pixels.
        new Canvas(corrected).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outImgPath);
            return corrected.compress(Bitmap.CompressFormat.JPEG, 90, out) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // the picture is written already
                }
            }
        }
    }

    /**
     * Gives the Euclidean distance between the points whose x values sit at a and b, each y
     * following its x.
     */
    private static float distance(float[] points, int a, int b) {
        return (float) Math.hypot(points[a] - points[b], points[a + 1] - points[b + 1]);
    }

    private native int doDocCorrection(String source, String target);
//</editor-fold>

    /**
    *scanner回调
    */
    public static final class DetectQuadCallback implements Callback {
        /**
         * quad is the caller's eight-float array and receives the corners in place, data is the
         * NV21 frame, and callback receives the result.
         */
        final DocLensLib lib;
        final float[] quad;
        final byte[] data;
        final int width;
        final int height;
        final Callback callback;


        public DetectQuadCallback(final DocLensLib lib, final float[] quad, final byte[] data, final int width, final int height, final Callback callback) {
            this.lib = lib;
            this.quad = quad;
            this.data = data;
            this.width = width;
            this.height = height;
            this.callback = callback;
        }

        @Override public void onProgress(final Object object, final int progress) {
            if (this.callback != null) {
                UiHandler.getInstance().post(new Runnable() {
                    @Override public void run() {
                        callback.onProgress(object, progress);
                    }
                });
            }
        }

        /**
         * The argument is ignored; execute passes null. The guard turns a missing frame, a quad of
         * the wrong length or a zero size into -1 without running detection. On success the
         * caller's callback gets null and must read the corners from the quad array it passed in.
         */
        @Override public void onSuccess(Object result) {
            ToastUtil.newThread("DocLensLib", 1, Priority.IMMEDIATE).start(new Runnable() {
                @Override public void run() {
                    int ret;
                    if (quad != null && quad.length == 8 && data != null && width != 0 && height != 0) {
                        ret = lib.detectDocQuadUnChecked(quad, data, width, height);
                    } else {
                        ret = -1;
                    }

                    if (callback != null) {
                        final int finalRet = ret;
                        UiHandler.getInstance().post(new Runnable() {
                            @Override public void run() {
                                if (finalRet == 0) {
                                    callback.onSuccess(null);
                                } else {
                                    // The number in the message is the detector's return, -1 both
                                    // for a frame with no bright region and for a failed guard.
                                    callback.onException("-1", String.format(Locale.getDefault(), "fail to detect quad %d ", finalRet));
                                }

                            }
                        });
                    }

                }
            });
        }

        /**
         * Reached when execute's ABI check fails; the error is reposted to the caller's callback.
         */
        @Override public void onException(final String errorCode, final String reason) {
            if (this.callback != null) {
                UiHandler.getInstance().post(new Runnable() {
                    @Override public void run() {
                        callback.onException(errorCode, reason);
                    }
                });
            }
        }
    }

    public static final class CorrectImageCallback implements Callback {
        /**
         * data holds an encoded image, since onSuccess decodes it with BitmapFactory. quad is
         * given in that image's width x height coordinates as taken, and orientation is an
         * ExifInterface value.
         */
        final DocLensLib lib;
        final float[] quad;
        final byte[] data;
        final int width;
        final int height;
        final int orientation;
        final Callback callback;


        public CorrectImageCallback(final DocLensLib lib, final byte[] data, final Callback callback, final int orientation, final int width, final int height, final float[] quad) {
            this.lib = lib;
            this.data = data;
            this.callback = callback;
            this.orientation = orientation;
            this.width = width;
            this.height = height;
            this.quad = quad;
        }

        @Override public void onProgress(Object object, final int progress) {
            if (this.callback != null) {
                UiHandler.getInstance().post(new Runnable() {
                    @Override public void run() {
                        // Only the progress value is forwarded; the progress object is replaced
                        // with null.
                        callback.onProgress(null, progress);
                    }
                });
            }
        }

        @Override public void onSuccess(Object result) {
            ToastUtil.newThread("DocLensLib", 1, Priority.IMMEDIATE).start(new Runnable() {
                @Override public void run() {
                    //byte数组转换成bitmap
                    Bitmap bitmap = null;
                    try {
                        // Catching Throwable also covers null data, whose length lookup throws
                        // inside the try, and decoder failures such as running out of memory; each
                        // ends as a null bitmap and a reported failure.
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    } catch (Throwable ignored) {

                    }
                    if (bitmap == null) {
                        TraceUtil.infoOnce("DocLensLib", "correction fail by bitmap null");
                        if (callback != null) {
                            UiHandler.getInstance().post(new Runnable() {
                                @Override public void run() {
                                    callback.onException("-1", "correction fail by bitmap null");
                                }
                            });
                        }
                        return;
                    }

                    int adjustedWidth = width;
                    int adjustedHeight = height;
                    float[] adjustedQuad = quad;

                    //矫正旋转方向
                    //旋转图片
                    if (orientation != ExifInterface.ORIENTATION_NORMAL) {
                        // For a 90 or 270 orientation the sizes are swapped so width is the
                        // shorter side, e.g. 1920x1080 becomes 1080x1920; flips and 180 keep their
                        // sizes.
                        int temp;

                        if (adjustedWidth > adjustedHeight
                            && (orientation == ExifInterface.ORIENTATION_ROTATE_90
                            || orientation == ExifInterface.ORIENTATION_ROTATE_270)) {
                            temp = adjustedWidth;
                            adjustedWidth = adjustedHeight;
                            adjustedHeight = temp;
                        }

                        // 90 and 270 are handed to ImageUtils the other way round and 180 as is;
                        // flip orientations reach no branch, so the bitmap is left unrotated.
                        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                            bitmap = ImageUtils.rotateBitmapByOrientation(bitmap, ExifInterface.ORIENTATION_ROTATE_270);
                        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                            bitmap = ImageUtils.rotateBitmapByOrientation(bitmap, ExifInterface.ORIENTATION_ROTATE_90);
                        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                            bitmap = ImageUtils.rotateBitmapByOrientation(bitmap, ExifInterface.ORIENTATION_ROTATE_180);
                        }
                        // The original quad and sizes go in, and the quad comes back in
                        // adjustedWidth x adjustedHeight coordinates at normal orientation,
                        // matching the upright bitmap that is saved next.
                        adjustedQuad = QuadTransformer.transformQuad(quad, width, height, adjustedWidth, adjustedHeight, orientation, ExifInterface.ORIENTATION_NORMAL);
                    }

                    // Each call to getSaveFile names a new file, so repeated corrections do not
                    // overwrite one another's output.
                    File sourceImage = DocStorageUtil.getSaveFile(DocStorageUtil.SaveFileType.SOURCE_IMAGE);
                    File correctFile = DocStorageUtil.getSaveFile(DocStorageUtil.SaveFileType.CORRECT_DOC);
                    final int ret;
                    //原图保存的文件夹路径
                    String sourceImgFolderPath = sourceImage.getParentFile().getPath();
                    //原图保存的名称
                    String sourceImgFileName = sourceImage.getName();

                    //保存好原图片之后，返回原图的存储路径
                    final String sourceImagePath = ImageUtils.compressBitmapToFile(bitmap, StringUtils3.concat(sourceImgFolderPath, "/"), sourceImgFileName, Bitmap.CompressFormat.JPEG);
                    final String correctDocPath = correctFile.getPath();
                    // correctionByQuadUnChecked decodes the saved upright picture again and scales
                    // the quad by its saved size over adjustedWidth x adjustedHeight, so the quad
                    // must be in those adjusted coordinates.
                    if (adjustedQuad != null
                        && adjustedQuad.length == 8
                        && !DocLensLib.isEmptyQuad(adjustedQuad)
                        && !TextUtils.isEmpty(sourceImagePath)
                        && !TextUtils.isEmpty(correctDocPath)
                        && adjustedWidth != 0
                        && adjustedHeight != 0) {
                        ret = lib.correctionByQuadUnChecked(adjustedQuad, sourceImagePath, correctDocPath, adjustedWidth, adjustedHeight);
                    } else {
                        ret = -1;
                    }

                    if (callback != null) {
                        // The adjusted values were reassigned, so they are copied into finals that
                        // the anonymous Runnable can capture.
                        final float[] finalQuad = adjustedQuad;
                        final int finalWidth = adjustedWidth;
                        final int finalHeight = adjustedHeight;
                        UiHandler.getInstance().post(new Runnable() {
                            @Override public void run() {
                                if (ret == 0) {
                                    // The info describes the upright picture, so its orientation
                                    // is ORIENTATION_NORMAL. It carries the quad, source path and
                                    // sizes that CorrectByQuadCallback reads to redo the
                                    // correction.
                                    DocCorrectInfo docCorrectInfo = new DocCorrectInfo(sourceImagePath, correctDocPath, finalQuad);
                                    docCorrectInfo.setSourceImageHeight(finalHeight);
                                    docCorrectInfo.setSourceImageWidth(finalWidth);
                                    docCorrectInfo.setOrientation(ExifInterface.ORIENTATION_NORMAL);
                                    callback.onSuccess(docCorrectInfo);
                                } else {
                                    TraceUtil.infoOnce("DocLensLib", String.format("correction fail by ret : %d", ret));
                                    callback.onException("-1", String.format(Locale.getDefault(), "correction fail %d ", ret));
                                }
                            }
                        });
                    }

                }
            });

        }

        @Override public void onException(final String errorCode, final String reason) {
            TraceUtil.infoOnce("DocLensLib", StringUtils3.concat("correction exception : ", errorCode, ", msg : ", reason));
            if (this.callback != null) {
                UiHandler.getInstance().post(new Runnable() {
                    @Override public void run() {
                        callback.onException(errorCode, reason);
                    }
                });
            }
        }
    }

    /**
    *doc info 为空时回调异常
    */
    public static final class NullDocInfoReport implements Runnable {
        final DocLensLib lib;
        final Callback callback;

        public NullDocInfoReport(final DocLensLib lib, final Callback callback) {
            this.lib = lib;
            this.callback = callback;
        }

        /**
         * The callback is called with no null check, on whatever thread runs this Runnable.
         */
        @Override public void run() {
            this.callback.onException("-1", "doc info param is null");
        }
    }

    public static final class CorrectByQuadCallback implements Callback {
        final DocLensLib lib;
        final DocCorrectInfo info;
        final Callback callback;


        public CorrectByQuadCallback(final DocLensLib lib, final DocCorrectInfo docInfo, final Callback callback) {
            this.lib = lib;
            this.info = docInfo;
            this.callback = callback;
        }

        @Override public void onProgress(Object object, final int progress) {
            if (this.callback != null) {
                UiHandler.getInstance().post(new Runnable() {
                    @Override public void run() {
                        callback.onProgress(null, progress);
                    }
                });
            }
        }

        /**
         * Redoes the correction from the quad, source path and sizes held in info, writing to a
         * fresh CORRECT_DOC file on each run so earlier output stays. A null info throws inside
         * the Runnable before any callback is posted.
         */
        @Override public void onSuccess(Object result) {
            ToastUtil.newThread("DocLensLib", 1, Priority.IMMEDIATE).start(new Runnable() {
                @Override public void run() {
                    final File correctDocFile = DocStorageUtil.getSaveFile(DocStorageUtil.SaveFileType.CORRECT_DOC);
                    final int ret;
                    final float[] srcQuad = info.getQuad();
                    final String srcPath = info.getSourceImagePath();
                    final int width = info.getSourceImageWidth();
                    final int height = info.getSourceImageHeight();

                    if (srcQuad != null
                        && srcQuad.length == 8
                        && !DocLensLib.isEmptyQuad(srcQuad)
                        && srcPath != null
                        && !srcPath.isEmpty()
                        && !TextUtils.isEmpty(correctDocFile.getPath())
                        && width != 0
                        && height != 0) {
                        ret = lib.correctionByQuadUnChecked(srcQuad, srcPath, correctDocFile.getPath(), width, height);
                    } else {
                        ret = -1;
                    }

                    if (callback != null) {
                        UiHandler.getInstance().post(new Runnable() {
                            @Override public void run() {
                                if (ret == 0) {
                                    // On success info is changed in place and the same object is
                                    // handed back; on failure it is left as it was.
                                    info.setCorrectDocPath(correctDocFile.getPath());
                                    callback.onSuccess(info);
                                } else {
                                    TraceUtil.infoOnce("DocLensLib", String.format("correctionByQuad fail, ret = %d", ret));
                                    callback.onException("-1", String.format(Locale.getDefault(), "correction fail %d ", ret));
                                }
                            }
                        });
                    }
                }
            });
        }

        /**
         * Logs the error and then forwards it unchanged to the caller's callback.
         */
        @Override public void onException(final String errorCode, final String reason) {
            TraceUtil.infoOnce("DocLensLib", StringUtils3.concat("correctionByQuad fail, exception : ", errorCode, ", msg : ", reason));
            if (this.callback != null) {
                UiHandler.getInstance().post(new Runnable() {
                    @Override public void run() {
                        callback.onException(errorCode, reason);
                    }
                });
            }
        }
    }
}
