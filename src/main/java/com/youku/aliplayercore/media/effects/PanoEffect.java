/*
 * Shows a video frame on a textured sphere for panoramic viewing. Finger drags and
 * setViewDirection add pending rotation deltas, and each apply call folds them into one
 * accumulated rotation while the head tracker supplies the view matrix. init builds the shader
 * program, sphere, model rotation, projection and head tracker. enable resets the rotation and
 * starts tracking, disable stops it, and deinit releases the tracker and program. init must run
 * before apply, because apply reads the head tracker on every frame.
 */
package com.youku.aliplayercore.media.effects;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.youku.aliplayercore.media.gles.Texture;
import com.youku.aliplayercore.media.gles.TextureSphereShaderProgram;
import com.youku.aliplayercore.media.gles.TexturedSphere;
import com.youku.aliplayercore.media.sensors.HeadTracker;
import com.youku.aliplayercore.media.widget.LibraryHelper;
import com.youku.aliplayercommon.utils.LogUtils;

public final class PanoEffect extends BaseEffect {
    private static final float sDamping = 5.0f; // 旋转阻尼系数
    private static String TAG = "Ap_Core_" + PanoEffect.class.getSimpleName();
    /**
     * Read once, when the class loads. Dividing the drag distance by it makes the same physical
     * finger movement give the same rotation on screens of any pixel density.
     */
    private static final float sDensity = Resources.getSystem().getDisplayMetrics().density;
    /**
     * Rotation in degrees still waiting to be applied: mDeltaX turns about the Y axis and mDeltaY
     * about the X axis. They are added to by touch and setViewDirection, then used and zeroed by
     * apply.
     */
    private float mDeltaX;
    private float mDeltaY;
    /**
     * Last pointer position; the next move is measured from here.
     */
    private float mPreviousX;
    private float mPreviousY;

    protected TextureSphereShaderProgram mShaderProgram;
    protected TexturedSphere mTexturedSphere;

    protected int mWidth;
    protected int mHeight;
    protected int mVideoWidth;
    protected int mVideoHeight;
    protected float[] mViewMatrix = new float[16];
    protected float[] mProjectionMatrix = new float[16];
    private float mEyeZ = 12.5f;
    private float mAngle = 0;
    /**
     * Half-width of the frustum at the near plane; updateProjection forces it to 1.
     */
    private float mRatio = 1.5f;
    private float mNear = 1.2f;  // default

    /**
     * mCurrentRotation holds only this frame's drag, mAccumulatedRotation holds every drag so far,
     * and mTemporaryMatrix gives the product its own buffer so multiplyMM never writes into one of
     * its inputs.
     */
    private float[] mCurrentRotation = new float[16];
    private float[] mAccumulatedRotation = new float[16];
    private float[] mTemporaryMatrix = new float[16];

    private HeadTracker mHeadTracker;

    protected PanoEffect(String name) {
        super(name);
    }

    public PanoEffect() {
        this("PanoEffect");
    }

    @Override
    public final void init(int width, int height, int videoWidth, int videoHeight) {
        LogUtils.d(TAG, "init");
        mWidth = width;
        mHeight = height;
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;

        getParameters().clear();
        mShaderProgram = new TextureSphereShaderProgram();
        mTexturedSphere = new TexturedSphere();

        // 初始化方向
        Matrix.setIdentityM(mAccumulatedRotation, 0);
        // Writes into mTexturedSphere's model matrix, so it must come after the sphere is created
        // above.
        updateModelRotate(mAngle);
        // Sets the starting view matrix; apply replaces it on every frame with the head tracker's
        // pose.
        updateCameraDistance(mEyeZ);
        // The width and height passed in do not enter the result; only mRatio = 1 and mNear shape
        // the frustum.
        updateProjection(videoWidth, videoHeight);
        GLES20.glViewport(0, 0, width, height);

        // 设置陀螺仪
        mHeadTracker = HeadTracker.createFromContext(LibraryHelper.getContext());
        setInitialized();
    }

    @Override
    public final void deinit() {
        LogUtils.d(TAG, "deinit");
        // Each resource is nulled after release, so a second deinit call skips it.
        if (mHeadTracker != null) {
            mHeadTracker.stopTracking();
            mHeadTracker = null;
        }

        if (mShaderProgram != null) {
            mShaderProgram.deleteProgram();
            mShaderProgram = null;
        }

        mTexturedSphere = null;
    }

    @Override
    public final void apply(Texture texture) {
        // Framebuffer 0 means the draw goes straight to the window surface.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glViewport(0, 0, mWidth, mHeight);

        mShaderProgram.use();
        mShaderProgram.setTexture(texture);

        mTexturedSphere.reset();
        // 手指旋转的变换矩阵，初始化为单位矩阵
        Matrix.setIdentityM(mCurrentRotation, 0);
        // 根据触摸移动的偏移量，计算旋转矩阵
        Matrix.rotateM(mCurrentRotation, 0, mDeltaX, 0.0f, 1.0f, 0.0f);
        // Y-axis rotation first, then X-axis, both in degrees from the pending deltas.
        Matrix.rotateM(mCurrentRotation, 0, mDeltaY, 1.0f, 0.0f, 0.0f);
        // Zeroing makes each drag count once; otherwise the same delta would spin the sphere again
        // on every frame.
        mDeltaX = 0.0f;
        mDeltaY = 0.0f;
        // 用于存储当前矩阵乘上一次矩阵的结果
        Matrix.multiplyMM(mTemporaryMatrix, 0, mCurrentRotation, 0, mAccumulatedRotation, 0);
        // 将temporaryMatrix赋值给accumulatedRotation，更新总矩阵
        System.arraycopy(mTemporaryMatrix, 0, mAccumulatedRotation, 0, 16);
        // 将accumulatedRotation旋转矩阵应用于3D对象texturedSphere
        mTexturedSphere.rotate(mAccumulatedRotation);
        //获取姿态矩阵
        mHeadTracker.getLastHeadView(mViewMatrix, 0);
        mTexturedSphere.calculateMVP(mViewMatrix, mProjectionMatrix);
        mTexturedSphere.draw(mShaderProgram);
    }

    public final void updateProjection(int width, int height) {
        mRatio = 1.0f;
        updateProjectionNear(mNear);
    }

    @Override
    public final boolean handleTouchEvent(MotionEvent event) {
        LogUtils.w(TAG, "handleTouchEvent");
        // 防空指针异常
        if (null != event) {
            float x = event.getX();
            float y = event.getY();
            /*只处理手指的移动*/
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                /*计算手指在x，y轴方向移动距离的系数*/
                float dx = (x - mPreviousX) / sDensity / sDamping;
                float dy = (y - mPreviousY) / sDensity / sDamping;
                /*偏移量值赋给成员变量*/
                mDeltaX -= dx;
                mDeltaY -= dy;
            }
            // Also runs for ACTION_DOWN, so the first move of a new gesture is measured from the
            // touch-down point and not from where the last gesture ended.
            mPreviousX = x;
            mPreviousY = y;
            // Any non-null event is reported as handled, including non-move actions.
            return true;
        }

        return false;
    }

    @Override
    public final void enable() {
        LogUtils.d(TAG, "enable");
        Matrix.setIdentityM(mAccumulatedRotation, 0);
        mDeltaX = 0.0f;
        mDeltaY = 0.0f;
        mPreviousX = 0.0f;
        mPreviousY = 0.0f;
        if (mHeadTracker != null) {
            mHeadTracker.startTracking();
        }
    }

    @Override
    public final void disable() {
        mHeadTracker.stopTracking();
    }

    private void updateCameraDistance(float z) {
        LogUtils.d(TAG, "updateCameraDistance, z=" + z);
        mEyeZ = z;
        // Camera on the +Z axis at mEyeZ, looking at the origin, with +Y up.
        final float eyeX = 0.0f;
        final float eyeY = 0.0f;
        final float eyeZ = mEyeZ;
        // Set the view matrix.
        final float lookX = 0.0f;
        final float lookY = 0.0f;
        final float lookZ = 0.0f;
        final float upX = 0.0f;
        final float upY = 1.0f;
        final float upZ = 0.0f;

        // Set the view matrix. This is where we set the camera's point of view.
        Matrix.setIdentityM(mViewMatrix, 0);
        // 获取观察 view 矩阵
        Matrix.setLookAtM(mViewMatrix, 0, eyeX, eyeY, eyeZ, lookX, lookY, lookZ, upX, upY, upZ);
    }

    private void updateProjectionNear(float near) {
        LogUtils.d(TAG, "updateProjectionNear, near=" + near);
        mNear = near;
        final float left = -mRatio;
        final float right = mRatio;
        final float bottom = -0.5F;
        final float top = 0.5f;
        final float far = 500.0f;
        // With mRatio 1 the near-plane window is 2 wide and 1 high (x −1..1, y −0.5..0.5), a 2:1
        // view, drawn between near and 500.
        Matrix.frustumM(mProjectionMatrix, 0, left, right, bottom, top, mNear, far);
    }

    private void updateModelRotate(float rotate) {
        LogUtils.d(TAG, "updateModelRotate, rotate = " + rotate);
        mAngle = rotate;
        // The model matrix becomes a rotation of rotate degrees about Y; init passes 0, which
        // gives identity.
        Matrix.setIdentityM(mTexturedSphere.mModelMatrix, 0);
        // 参数：矩阵 偏移 角度 x y z
        Matrix.setRotateM(mTexturedSphere.mModelMatrix, 0, rotate, 0.0f, 1.0f, 0.0f);
    }

    @Override
    final public void setViewDirection(double viewX, double viewY) {
        // Treats viewX/viewY as a pointer position and feeds the same delta pipeline as a drag;
        // after enable, the first call is measured from (0, 0).
        float x = (float) viewX;
        float y = (float) viewY;
        // sDensity 屏幕密度，sDamping 阻尼系数
        float dx = (x - mPreviousX) / sDensity / sDamping;
        float dy = (y - mPreviousY) / sDensity / sDamping;
        mDeltaX -= dx;
        mDeltaY -= dy;
        mPreviousX = x;
        mPreviousY = y;
    }

    @Override
    public final boolean isAngleReset() {
        LogUtils.e(TAG, "Not support in PanoEffect.");
        return false;
    }

    @Override
    public final void setProjectionNear(float near) {
        LogUtils.d(TAG, "setProjectionNear, near = " + near);
        // Rebuilds the frustum at once, keeping the current mRatio.
        updateProjectionNear(near);
    }
}
