/*
 * Stand-in for the GL video SDK's surface view (a GL renderer, not served by any registry): a
 * GLSurfaceView that keeps the render type, filter, background and video size it is given and
 * the surface texture listener, but renders nothing, so no video texture is ever handed out.
 */
package com.youku.opengl.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.TextureView;

import com.youku.opengl.filter.YkGLAlphaMaskSbsVideoFilter;

public class YkGLVideoSurfaceView extends GLSurfaceView {
    private int renderType;
    private YkGLAlphaMaskSbsVideoFilter filter;
    private final float[] backgroundColor = new float[4];
    private int videoWidth;
    private int videoHeight;
    private TextureView.SurfaceTextureListener surfaceTextureListener;

    public YkGLVideoSurfaceView(Context context) {
        super(context);
    }

    public YkGLVideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YkGLVideoSurfaceView(Context context, AttributeSet attrs, int redSize, int greenSize, int blueSize,
            int alphaSize, int depthSize, int stencilSize, int version) {
        super(context, attrs);
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public void setFilter(YkGLAlphaMaskSbsVideoFilter filter) {
        this.filter = filter;
    }

    public void setBackgroundColor(int red, int green, int blue, int alpha) {
        backgroundColor[0] = red;
        backgroundColor[1] = green;
        backgroundColor[2] = blue;
        backgroundColor[3] = alpha;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        surfaceTextureListener = listener;
    }
}
