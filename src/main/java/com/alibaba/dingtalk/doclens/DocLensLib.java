package com.alibaba.dingtalk.doclens;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.base.TraceUtil;

import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.HelperRegistry;
import unnamed.StringUtils3;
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
        if (checkCpuAbi(step)) {
            step.onSuccess(null);
        }
    }

    /**
     * Null, an empty array, or all zeros all count as an empty quad.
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
        for (int i = 0; i < width * height; i++) {
            sum += data[i] & 0xff;
        }
        long mean = sum / (width * height);
        float[] quad = null;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((data[y * width + x] & 0xff) <= mean) {
                    continue;
                }
                if (quad == null) {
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
     * Callers in this package call it only with an 8-float quad, non-empty paths and nonzero width
     * and height.
     */
    final int correctionByQuadUnChecked(float[] docQuad, String rgbaImg, String outImgPath, int width, int height) {
        Bitmap source = BitmapFactory.decodeFile(rgbaImg);
        if (source == null) {
            return -1;
        }
        // The quad is in width x height coordinates; the picture may have been saved smaller.
        float sx = (float) source.getWidth() / width;
        float sy = (float) source.getHeight() / height;
        float[] src = new float[8];
        for (int i = 0; i < 8; i += 2) {
            src[i] = docQuad[i] * sx;
            src[i + 1] = docQuad[i + 1] * sy;
        }
        // The document becomes a rectangle as wide and as high as its longest edges.
        int outWidth = (int) Math.max(distance(src, 0, 2), distance(src, 6, 4));
        int outHeight = (int) Math.max(distance(src, 0, 6), distance(src, 2, 4));
        if (outWidth <= 0 || outHeight <= 0) {
            return -1;
        }
        float[] dst = {0, 0, outWidth, 0, outWidth, outHeight, 0, outHeight};
        Matrix matrix = new Matrix();
        if (!matrix.setPolyToPoly(src, 0, dst, 0, 4)) {
            return -1;
        }
        Bitmap corrected = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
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

    private static float distance(float[] points, int a, int b) {
        return (float) Math.hypot(points[a] - points[b], points[a + 1] - points[b + 1]);
    }

    private native int doDocCorrection(String source, String target);
//</editor-fold>
}
