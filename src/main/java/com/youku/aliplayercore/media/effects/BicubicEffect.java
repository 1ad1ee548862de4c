/*
 * Upscales an external video texture with bicubic interpolation: a fragment shader weights a 4x4
 * block of source texels with a cubic convolution kernel. initShaderProgram builds the program,
 * and apply then draws the input texture into the default framebuffer at the output size. apply
 * reads mShaderProgram, mTexturedRectangle and the sizes from ShaderEffect, so initShaderProgram
 * must already have run.
 */
package com.youku.aliplayercore.media.effects;

import android.opengl.GLES20;

import com.youku.aliplayercore.media.gles.Texture;
import com.youku.aliplayercore.media.gles.TextureShaderProgram;
import com.youku.aliplayercommon.utils.LogUtils;

public class BicubicEffect extends ShaderEffect {
    private static final String TAG = "Ap_Core_" + BicubicEffect.class.getSimpleName();
    /**
     * The kernel parameter a, kept as text because it is spliced into GLSL source as a float
     * literal at every polynomial call.
     */
    private static final String mA = "-0.5";
    /**
     * Near branch of the kernel, used for distances up to 1. It gives 1 at distance 0 and
     * (a+2)-(a+3)+1 = 0 at distance 1.
     */
    private static final String BiCubicPoly1 =
            "float BiCubicPoly1(float x, float a) {\n" +
            "    x = abs(x);\n" +
            "    float res = (a+float(2))*x*x*x - (a+float(3))*x*x + float(1);\n" +
            "    return res;\n" +
            "}\n";

    /**
     * Far branch, used for distances from 1 to 2. It is 0 at both ends: a-5a+8a-4a = 0 and
     * 8a-20a+16a-4a = 0.
     */
    private static final String BiCubicPoly2 =
            "float BiCubicPoly2(float x, float a) {\n" +
            "    x = abs(x);\n" +
            "    float res = a*x*x*x - float(5)*a*x*x + float(8)*a*x - float(4)*a;\n" +
            "    return res;\n" +
            "}\n";

    /**
     * Unrolled form of the shader getBiCubicFragment builds, with x*x computed once and the eight
     * per-axis weights reused across the 16 taps. For det.x = 0.25 and a = -0.5, the four x
     * weights are -0.0703125, 0.8671875, 0.2265625 and -0.0234375, which sum to 1.
     */
    private static final String frag_code =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 v_TextureCoord;\n" +
            "uniform samplerExternalOES s_Texture;\n" +
            "uniform vec2 u_TextureSize;\n" +
            "float BiCubicPoly1(float x, float a) {\n" +
            "    x = abs(x);\n" +
            "    float tmp = x*x;\n" +
            "    float res = (a+float(2))*x*tmp - (a+float(3))*tmp + float(1);\n" +
            "    return res;\n" +
            "}\n" +
            "float BiCubicPoly2(float x, float a) {\n" +
            "    x = abs(x);\n" +
            "    float tmp = x*x;\n" +
            "    float res = a*x*tmp - float(5)*a*tmp + float(8)*a*x - float(4)*a;\n" +
            "    return res;\n" +
            "}\n" +

            "void main()\n" +
            "{\n" +
            "    vec2 basic; \n" +
            "    vec2 det; \n" +
            "    basic = v_TextureCoord*u_TextureSize - vec2(0.5,0.5); \n" +
            "    det = fract(basic); \n" +
            "\t float x21  = BiCubicPoly2(det.x-float(-1), float(" + mA + "));\n" +
            "\t float x10  = BiCubicPoly1(det.x-float(0), float(" + mA + "));\n" +
            "\t float x11  = BiCubicPoly1(det.x-float(1), float(" + mA + "));\n" +
            "\t float x22  = BiCubicPoly2(det.x-float(2), float(" + mA + "));\n" +
            "\t float y21  = BiCubicPoly2(det.y-float(-1), float(" + mA + "));\n" +
            "\t float y10  = BiCubicPoly1(det.y-float(0), float(" + mA + "));\n" +
            "\t float y11  = BiCubicPoly1(det.y-float(1), float(" + mA + "));\n" +
            "\t float y22  = BiCubicPoly2(det.y-float(2), float(" + mA + "));\n" +
            "    gl_FragColor = vec4(0.0,0.0,0.0,0.0) " +
            "     + x21*y21*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(-1), float(-1)))/u_TextureSize) " +
            "     + x21*y10*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(-1), float(0)))/u_TextureSize) " +
            "     + x21*y11*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(-1), float(1)))/u_TextureSize) " +
            "     + x21*y22*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(-1), float(2)))/u_TextureSize) " +
            "     + x10*y21*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(0), float(-1)))/u_TextureSize) " +
            "     + x10*y10*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(0), float(0)))/u_TextureSize) " +
            "     + x10*y11*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(0), float(1)))/u_TextureSize) " +
            "     + x10*y22*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(0), float(2)))/u_TextureSize) " +
            "     + x11*y21*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(1), float(-1)))/u_TextureSize) " +
            "     + x11*y10*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(1), float(0)))/u_TextureSize) " +
            "     + x11*y11*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(1), float(1)))/u_TextureSize) " +
            "     + x11*y22*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(1), float(2)))/u_TextureSize) " +
            "     + x22*y21*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(2), float(-1)))/u_TextureSize) " +
            "     + x22*y10*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(2), float(0)))/u_TextureSize) " +
            "     + x22*y11*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(2), float(1)))/u_TextureSize) " +
            "     + x22*y22*texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(2), float(2)))/u_TextureSize);\n" +
            "}\n";

    public BicubicEffect() {
        super("BicubicEffect");
    }

    @Override
    protected TextureShaderProgram initShaderProgram() {
        // The generated source is only written to the log. The compiled program comes from
        // frag_code, so shader edits must be made there to take effect.
        String frag = getBiCubicFragment();
        LogUtils.w(TAG, "fragment shader:\n" + frag);
        return new TextureShaderProgram(frag_code);
    }

    @Override
    public void apply(Texture inputTexture) {
        // Framebuffer 0 is the default framebuffer of the current EGL context, so the output is
        // drawn there and not to an offscreen target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The viewport uses the output size. The shader instead gets the source video size on the
        // next lines, because it needs that size to turn coordinates into texel units.
        GLES20.glViewport(0, 0, mWidth, mHeight);

        // The program must be current before its texture and uniforms are set and the quad is
        // drawn.
        mShaderProgram.use();
        mShaderProgram.setTexture(inputTexture);
        mShaderProgram.setTextureSize(mVideoWidth, mVideoHeight);
        mTexturedRectangle.draw(mShaderProgram);
    }

    private String getBiCubicFragment() {
        String result = "";

        result += "#extension GL_OES_EGL_image_external : require\n";
        result += "precision mediump float;\n";
        result += "varying vec2 v_TextureCoord;\n";
        result += "uniform samplerExternalOES s_Texture;\n";
        result += "uniform vec2 u_TextureSize;\n";
        result += BiCubicPoly1;
        result += BiCubicPoly2;
        result += "void main()\n" +
                "{\n";
        result += "    vec2 basic; \n";
        result += "    vec2 det; \n";
        // Subtracting 0.5 puts texel centres on whole numbers, so fract gives the offset from the
        // centre of the texel just below and left. For example, x = 0.5 on a 4-texel-wide source
        // gives basic.x = 1.5 and det.x = 0.5.
        result += "    basic = v_TextureCoord*u_TextureSize - vec2(0.5,0.5); \n";
        result += "    det = fract(basic); \n";
        result += "    gl_FragColor = vec4(0.0,0.0,0.0,0.0)";

        // i and j run from 0 to 3, so uOff and vOff run from -1 to 2, the four texels around the
        // sample point on each axis.
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 4; ++j) {
                int uOff = i - 2 + 1;
                int vOff = j - 2 + 1;
                result += "\n      +";
                // The middle taps, at offsets 0 and 1, are within distance 1 since det lies in
                // [0,1), so they use the near branch. The outer taps lie between distance 1 and 2
                // and use the far branch.
                if ((i == 1) || (i == 2)) {
                    result += "BiCubicPoly1";
                } else {
                    result += "BiCubicPoly2";
                }
                result += "(det.x-float(" + uOff + "), float(" + mA + "))*";

                if ((j == 1) || (j == 2)) {
                    result += "BiCubicPoly1";
                } else {
                    result += "BiCubicPoly2";
                }
                result += "(det.y-float(" + vOff + "), float(" + mA + "))*";
                // v_TextureCoord*size minus det is floor(basic)+0.5, the centre of the base texel.
                // Adding the offset and dividing by the size gives the neighbour's texture
                // coordinate.
                result += "texture2D(s_Texture, v_TextureCoord + ( - det + vec2(float(" + uOff + "), float(" + vOff + ")))/u_TextureSize)";
            }
        }
        result += ";\n}\n";

        return result;
    }
}
