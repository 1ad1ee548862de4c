package com.alibaba.dingtalk.doclens;

import android.os.Build;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.base.TraceUtil;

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
    final native int detectDocQuadUnChecked(float[] outQuad, byte[] data, int width, int height);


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
    final native int correctionByQuadUnChecked(float[] docQuad, String rgbaImg, String outImgPath, int width, int height);

    private native int doDocCorrection(String source, String target);
//</editor-fold>
}
