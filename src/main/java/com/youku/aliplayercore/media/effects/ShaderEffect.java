/*
 * Gives shader effects their common setup: init stores the output and video sizes, builds the
 * rectangle and asks the subclass for its program. deinit frees the program and drops the
 * rectangle, so a later init can rebuild both.
 */
package com.youku.aliplayercore.media.effects;

import com.youku.aliplayercore.media.gles.Shape;
import com.youku.aliplayercore.media.gles.TextureShaderProgram;
import com.youku.aliplayercore.media.gles.TexturedRectangle;

/**
 * An effect that draws the frame on the full-frame rectangle with the program its subclass
 * builds in initShaderProgram.
 */
public abstract class ShaderEffect extends BaseEffect {
    protected TextureShaderProgram mShaderProgram;
    protected TexturedRectangle mTexturedRectangle;
    protected int mWidth;
    protected int mHeight;
    protected int mVideoWidth;
    protected int mVideoHeight;

    protected ShaderEffect(String name) {
        super(name);
    }

    protected abstract TextureShaderProgram initShaderProgram();

    @Override
    public void init(int width, int height, int videoWidth, int videoHeight) {
        mWidth = width;
        mHeight = height;
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        mTexturedRectangle = new TexturedRectangle();
        // Runs after the sizes are stored, so a subclass can read them; it compiles shaders, so it
        // needs a current GL context.
        mShaderProgram = initShaderProgram();
        setInitialized();
    }

    @Override
    public void deinit() {
        if (mShaderProgram != null) {
            mShaderProgram.deleteProgram();
            mShaderProgram = null;
        }
        mTexturedRectangle = null;
    }

    @Override
    public boolean isInitialized() {
        // After deinit the rectangle is null, so this reports false even though the base flag
        // stays set.
        return super.isInitialized() && mTexturedRectangle != null;
    }

    @Override
    public void updateViewport(int width, int height) {
        // Only the output size changes here; the video size keeps its init value.
        mWidth = width;
        mHeight = height;
    }

    protected Shape getTextureShape() {
        return mTexturedRectangle;
    }
}
