/*
 * Shows top-and-bottom video in stereo mode, so ThreeDEffect.apply draws the top and bottom halves
 * into two side-by-side viewports.
 */
package com.youku.aliplayercore.media.effects;

import com.youku.aliplayercore.media.gles.TextureShaderProgram;

public final class TB3DEffect extends ThreeDEffect {

    public TB3DEffect() {
        super("TB3DEffect");
    }

    @Override
    protected final TextureShaderProgram initShaderProgram() {
        TextureShaderProgram mShader = super.initShaderProgram();

        m3DLayout = LAYOUT_TOP_AND_BOTTOM;  // 上下布局
        mDisplayMode = DISPLAY_MODE_3D;

        return mShader;
    }
}
