/*
 * Shows top-and-bottom video in a single window. The projection keeps only the quad's y range
 * 0..1, so one half of the texture fills the viewport.
 */
package com.youku.aliplayercore.media.effects;

import android.opengl.Matrix;

import com.youku.aliplayercore.media.gles.TextureShaderProgram;

public final class TB2DEffect extends ThreeDEffect {
    public TB2DEffect() {
        super("TB2DEffect");
    }

    @Override
    protected final TextureShaderProgram initShaderProgram() {
        TextureShaderProgram mShader = super.initShaderProgram();

        m3DLayout = LAYOUT_TOP_AND_BOTTOM;  // 上下布局
        mDisplayMode = DISPLAY_MODE_SINGLE; // 单窗口显示

        // Replaces the full-quad projection set by the super call with one covering only y 0..1.
        Matrix.orthoM(mProjectionMatrix, 0, -1, 1, 0, 1, 1, 10);

        return mShader;
    }
}
