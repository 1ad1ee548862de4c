/*
 * Draws each video frame unchanged: a plain TextureShaderProgram samples the source texture onto
 * ShaderEffect's rectangle in the default framebuffer, over the full mWidth × mHeight viewport.
 */
package com.youku.aliplayercore.media.effects;

import android.opengl.GLES20;

import com.youku.aliplayercore.media.gles.Texture;
import com.youku.aliplayercore.media.gles.TextureShaderProgram;

public class NoEffect extends ShaderEffect
{
    public NoEffect()
    {
        super("None");
    }

    @Override
    protected TextureShaderProgram initShaderProgram()
    {
        return new TextureShaderProgram();
    }

    @Override
    public void apply(Texture source) {
        // Render onto the screen (frame buffer 0).
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Clearing color and depth first keeps any earlier frame's pixels from showing.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glViewport(0, 0, mWidth, mHeight);

        mShaderProgram.use();
        // use() comes first, so the program is current when setTexture configures it.
        mShaderProgram.setTexture(source);
        mTexturedRectangle.draw(mShaderProgram);
    }
}
