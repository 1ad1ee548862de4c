/*
 * Draws a video texture on a flat rectangle, either once, fitted to the video's aspect ratio, or
 * twice for stereo layouts. initShaderProgram sets the shared shader, camera and orthographic
 * projection, and subclasses then choose the layout and display mode. init calls the parent init
 * and then requestLayout, which works out a centred viewport from the window and video sizes.
 * apply draws with that viewport and, in stereo mode, repeats it shifted by half the window width.
 * calcViewport reads mDisplayMode, so the mode must be set before init reaches requestLayout.
 */
package com.youku.aliplayercore.media.effects;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.youku.aliplayercore.media.gles.Texture;
import com.youku.aliplayercore.media.gles.TextureShaderProgram;
import com.youku.aliplayercommon.utils.LogUtils;

public class ThreeDEffect extends ShaderEffect {

    private static final String TAG = "Ap_Core_" + ThreeDEffect.class.getSimpleName();

    /**
     * Static, so every instance shares one program; the first initShaderProgram creates it and any
     * deinit deletes it for all.
     */
    private static  TextureShaderProgram mThreeDShader = null;

    /**
     * Viewport rectangle from calcViewport; in 3D mode it fits half the window.
     */
    private int _height;
    private int _width;
    private int _x;
    private int _y;

    protected float[] mViewMatrix = new float[16];
    protected float[] mProjectionMatrix = new float[16];

    protected static final int DISPLAY_MODE_NONE = 0;
    protected static final int DISPLAY_MODE_SINGLE = 1;

    protected static final int DISPLAY_MODE_3D = 2;

    protected static final int LAYOUT_NONE = 0;
    protected static final int LAYOUT_SIDE_BY_SIDE = 1;
    protected static final int LAYOUT_TOP_AND_BOTTOM = 2;

    protected int m3DLayout; // 0 : None 1 : 左右， 2 上下
    /**
     * NONE and SINGLE draw once; only DISPLAY_MODE_3D draws twice.
     */
    protected int mDisplayMode;

    public ThreeDEffect(String name) {
        super(name);
    }

    public ThreeDEffect() {
        this("ThreeDEffect");
    }

    @Override
    protected TextureShaderProgram initShaderProgram() {
        if (mThreeDShader == null) {
            mThreeDShader = new TextureShaderProgram();
        }
        //Set the camera position (View matrix)
        Matrix.setLookAtM(mViewMatrix, 0, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0.0f);
        Matrix.orthoM(mProjectionMatrix, 0, -1f, 1f, -1f, 1f, 1f, 10f);

        // Subclasses call this first and then overwrite the layout and mode (the 2D ones the
        // projection too).
        m3DLayout = LAYOUT_NONE;
        mDisplayMode = DISPLAY_MODE_NONE;
        return mThreeDShader;
    }

    @Override
    public void apply(Texture texture) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        mTexturedRectangle.reset();

        mShaderProgram.use();
        mShaderProgram.setTexture(texture);

        // 双目3D模式下需要绘制两次
        if (mDisplayMode == DISPLAY_MODE_3D) {
            if (m3DLayout == LAYOUT_SIDE_BY_SIDE) {
                // 左眼
                Matrix.orthoM(mProjectionMatrix, 0, -1f, 0f, -1f, 1f, 1f, 10f);
                getTextureShape().calculateMVP(mViewMatrix, mProjectionMatrix);

                GLES20.glViewport(_x, _y, _width, _height);

                mTexturedRectangle.draw(mShaderProgram);

                // 右眼
                Matrix.orthoM(mProjectionMatrix, 0, 0f, 1f, -1f, 1f, 1f, 10f);
                getTextureShape().calculateMVP(mViewMatrix, mProjectionMatrix);

                // Second viewport moved right by half the window; calcViewport sized _width for
                // that half.
                GLES20.glViewport(_x + mWidth/2, _y, _width, _height);

                mTexturedRectangle.draw(mShaderProgram);
                // Returning skips the single-screen draw below.
                return ;
            } else if (m3DLayout == LAYOUT_TOP_AND_BOTTOM){
                // The first view keeps the quad's upper half (y 0..1), the second keeps its lower
                // half (y −1..0), and they are placed side by side like the left/right layout.
                Matrix.orthoM(mProjectionMatrix, 0, -1f, 1f, 0f, 1f, 1f, 10f);
                getTextureShape().calculateMVP(mViewMatrix, mProjectionMatrix);

                GLES20.glViewport(_x, _y, _width, _height);

                mTexturedRectangle.draw(mShaderProgram);

                Matrix.orthoM(mProjectionMatrix, 0, -1f, 1f, -1f, 0f, 1f, 10f);
                getTextureShape().calculateMVP(mViewMatrix, mProjectionMatrix);

                GLES20.glViewport(_x + mWidth/2, _y, _width, _height);

                mTexturedRectangle.draw(mShaderProgram);
                return ;
            }

            // 无布局时按整幅画面绘制
            Matrix.orthoM(mProjectionMatrix, 0, -1f, 1f, -1f, 1f, 1f, 10f);
        }

        // 单屏
        GLES20.glViewport(_x, _y, _width, _height);
        // Uses whatever projection is current: for TB2D the upper-half projection from
        // initShaderProgram, for 3D with no layout the full quad reset just above.
        getTextureShape().calculateMVP(mViewMatrix, mProjectionMatrix);
        mTexturedRectangle.draw(mShaderProgram);
    }

    @Override
    public void init(int width, int height, int videoWidth, int videoHeight) {
        super.init(width, height, videoWidth, videoHeight);
        // Viewport is worked out only here; a later change to the window or video size needs init
        // to run again.
        requestLayout();
    }

    @Override
    public void deinit() {
        if (mThreeDShader != null) {
            mThreeDShader.deleteProgram();
            mThreeDShader = null;
        }

        // Also releases the shared static program; any other live instance then has to rebuild it
        // through initShaderProgram.
        mTexturedRectangle = null;
    }

    @Override
    public void enable() {
        //Sets the camera position for the Model (View matrix)
        Matrix.setLookAtM(mViewMatrix, 0, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f);
    }

    /**
     * Letterboxes the video inside the window, or inside half of it in 3D mode. Example: window
     * 1920×1080 in 3D with a 1920×1080 video gives width 960; 1920·1080 > 960·1080, so _width =
     * 960, _height = 960·1080/1920 = 540 and _y = (1080 − 540)/2 = 270.
     */
    private void calcViewport() {
        int width;  // 窗口的宽和高
        int height;
        int videoWidth;   // 视频的宽和高
        int videoHeight;

        if (mDisplayMode == DISPLAY_MODE_3D){
            width = mWidth/2;
        } else {
            width = mWidth;
        }
        height = mHeight;
        videoWidth = mVideoWidth;
        videoHeight = mVideoHeight;

        _y = 0;
        _x = 0;
        _width = width;
        _height = height;
        // Compares aspect ratios by cross-multiplying in integers. A narrower video gets bars left
        // and right; equal ratios skip both branches and fill the area. A zero video width and
        // height also skip both branches.
        if (videoWidth * height < width * videoHeight) {
            _width = videoWidth * height / videoHeight;
            _height = height;
            _x = (width - _width) / 2;
            _y = (0);
        } else if (videoWidth * height > width * videoHeight) {
            _width = width;
            _height = width * videoHeight / videoWidth;
            _x = (0);
            _y = (height - _height) / 2;
        }

        LogUtils.w(TAG, "display mode:" + mDisplayMode + "calcViewport: x=" + _x + ", y=" + _y + ", width=" + _width + ", height=" + _height);
    }

    private void requestLayout() {
        // Sets the viewport at once so drawing before the first apply already uses the fitted
        // area.
        calcViewport(); // 设置居中的参数和绘制区域的宽和高

        GLES20.glViewport(_x, _y, _width, _height);
    }
}
