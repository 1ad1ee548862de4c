/*
 * Reads the pending OpenGL ES error flag after a call and, if one is set, logs it with the call's
 * name and throws.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;
import android.util.Log;

/**
 * 检查gl错误，出错时打印log并抛出异常
 */
public class GLError {
    public static void check(String tag, String func) {
        int status = GLES20.glGetError();
        if (GLES20.GL_NO_ERROR != status) {
            Log.e(tag, func + ": glError=" + status);
            throw new RuntimeException(tag + ": glError=" + status);
        }
    }
}
