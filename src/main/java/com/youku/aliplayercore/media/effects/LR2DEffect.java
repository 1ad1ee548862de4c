package com.youku.aliplayercore.media.effects;

import android.opengl.Matrix;

import com.youku.aliplayercore.media.gles.TextureShaderProgram;

/**
 * A left/right layout version of ThreeDEffect that shows the video in 2D by projecting
 * only the left half of the frame.
 */
public final class LR2DEffect extends ThreeDEffect {

    public LR2DEffect() {
        super("LR2DEffect");
    }

    @Override
    protected final TextureShaderProgram initShaderProgram()
    {
        TextureShaderProgram shaderProgram = super.initShaderProgram();
        // These are set after super.initShaderProgram so they override anything it assigns.
        m3DLayout = LAYOUT_SIDE_BY_SIDE;
        mDisplayMode = DISPLAY_MODE_SINGLE;
        // The x range -1 to 0 projects only the left half.
        Matrix.orthoM(mProjectionMatrix, 0,  -1, 0, -1, 1, 1, 10);
        return shaderProgram;
    }
}
