package com.youku.aliplayercore.media.gles;

import android.opengl.GLES20;

import com.youku.aliplayercommon.utils.LogUtils;

public class GLUtils {
    private static final String TAG = "Ap_Core_GLUtils";

    /**
     * Logs and throws when GL has an error flag set after the named operation.
     */
    public static void checkError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            LogUtils.e(TAG, op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    /**
     * Compiles one shader of the given type; throws with the driver's log when it does not compile.
     */
    static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        checkError("glCreateShader " + type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Could not compile shader " + type + ": " + log);
        }
        return shader;
    }
}
