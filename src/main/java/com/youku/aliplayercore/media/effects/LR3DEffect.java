/*
 * Configures ThreeDEffect for side-by-side frames in 3D display mode: it reuses the parent's
 * shader program and only overrides the layout and display-mode fields.
 */
package com.youku.aliplayercore.media.effects;

import com.youku.aliplayercore.media.gles.TextureShaderProgram;

public final class LR3DEffect extends ThreeDEffect
{

    public LR3DEffect() {
        super("LR3DEffect");
    }

    @Override
    protected final TextureShaderProgram initShaderProgram()
    {
        // The parent runs first, so the values set below are the ones left in place.
        TextureShaderProgram shaderProgram = super.initShaderProgram();
        m3DLayout = LAYOUT_SIDE_BY_SIDE;
        mDisplayMode = DISPLAY_MODE_3D;
        return shaderProgram;
    }
}
