package com.youku.aliplayercore.media.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.youku.aliplayercore.media.effects.Effect;
import com.youku.aliplayercore.media.gles.Texture;
import com.youku.aliplayercommon.utils.LogUtils;

import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A GL surface whose frames come from a SurfaceTexture on an external texture: the player draws
 * into that texture and each new frame is drawn through the current effect. The effects are the
 * ones added with addEffects; the first one draws until applyEffectAfterNextFrame picks another.
 */
public class GLTextureView extends GLSurfaceView implements GLSurfaceView.Renderer,
        SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "Ap_Core_GLTextureView";

    private SurfaceTexture mSurfaceTexture;
    private Texture mTexture;
    private int mWidth;
    private int mHeight;
    private volatile Effect[] mEffects = new Effect[0];
    private volatile Effect mCurrentEffect;
    private int mPendingIndex = -1;
    private int mPendingType;

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LibraryHelper.setContext(context);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Called on the GL thread once the texture the player should draw into exists.
     */
    public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Sets the effects that applyEffectAfterNextFrame picks from by index.
     */
    public void addEffects(Effect[] effects) {
        mEffects = effects;
        synchronized (this) {
            mCurrentEffect = null;
            if (effects.length > 0) {
                mPendingIndex = 0;
                mPendingType = 0;
            }
        }
    }

    /**
     * Switches to effects[index] once the frame being drawn is done: the old effect is disabled
     * and deinitialized, the new one initialized at the surface size, given the video type (for
     * the VR effect 1 sphere, 2 cubic) and enabled.
     */
    public void applyEffectAfterNextFrame(int index, int type) {
        synchronized (this) {
            mPendingIndex = index;
            mPendingType = type;
        }
        requestRender();
    }

    public void setViewDirection(double h, double v) {
        Effect effect = mCurrentEffect;
        if (effect != null && effect.isInitialized()) {
            effect.setViewDirection(h, v);
            requestRender();
        }
    }

    public boolean isAngleReset() {
        Effect effect = mCurrentEffect;
        return effect == null || !effect.isInitialized() || effect.isAngleReset();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
        }
        mTexture = new Texture();
        mSurfaceTexture = new SurfaceTexture(mTexture.getHandle());
        mSurfaceTexture.setOnFrameAvailableListener(this);
        // A new context has none of the current effect's GL objects: set it up again after the
        // next frame, as a switch does.
        synchronized (this) {
            if (mPendingIndex < 0) {
                mPendingIndex = Arrays.asList(mEffects).indexOf(mCurrentEffect);
            }
        }
        onSurfaceTextureCreated(mSurfaceTexture);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
        GLES20.glViewport(0, 0, width, height);
        Effect effect = mCurrentEffect;
        // The surface is back after its effects were deinitialized: set the current one up again.
        if (effect != null && !effect.isInitialized()) {
            effect.init(width, height, 0, 0);
            effect.setVideoType(mPendingType);
            effect.enable();
        }
        if (effect != null && effect.isInitialized()) {
            effect.updateViewport(width, height);
            effect.setSurfaceResolution(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mTexture.getTransformMatrix());
        Effect effect = mCurrentEffect;
        if (effect != null) {
            effect.apply(mTexture);
        } else {
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        switchEffectIfPending();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        requestRender();
    }

    private void switchEffectIfPending() {
        int index;
        int type;
        synchronized (this) {
            index = mPendingIndex;
            type = mPendingType;
            mPendingIndex = -1;
        }
        Effect[] effects = mEffects;
        if (index < 0 || index >= effects.length) {
            return;
        }
        Effect old = mCurrentEffect;
        if (old != null) {
            old.disable();
            old.deinit();
        }
        Effect effect = effects[index];
        LogUtils.d(TAG, "switch effect to " + effect.getName() + ", type = " + type);
        effect.init(mWidth, mHeight, 0, 0);
        effect.setVideoType(type);
        effect.enable();
        mCurrentEffect = effect;
        requestRender();
    }
}
