/*
 * Renders 360-degree video by mapping the player's external video texture onto a sphere or cube
 * mesh and drawing it through a VR renderer with a perspective camera. init must run first,
 * because it creates the camera that setVideoType, apply and the angle, near and FOV setters
 * configure. setVideoType then builds the mesh, texture wrapper and renderer for type 1 (sphere)
 * or type 2 (cubic). Each frame, apply reloads the camera's viewport and aspect from the stored
 * surface size, hands over the source texture and renders. setViewDirection turns angles into a
 * look-at matrix, and the last accepted angles are what isAngleReset compares against.
 */
package com.youku.aliplayercore.media.effects;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.telledex.vrsdk.GLCamera;
import com.telledex.vrsdk.GLObjectManager;
import com.telledex.vrsdk.GLSphere;
import com.telledex.vrsdk.GLSphereCubic;
import com.telledex.vrsdk.GLVRRenderer;
import com.telledex.vrsdk.sensor.OrientationEKF;
import com.telledex.vrsdk.sensor.Vector3d;
import com.youku.aliplayercore.media.gles.Texture;
import com.youku.aliplayercore.media.sensors.HeadTracker;
import com.youku.aliplayercommon.utils.LogUtils;

import java.util.concurrent.TimeUnit;

/**
 * Effect that renders full-sphere or cubic video through the VR SDK renderer.
 */
public class CubicEffectV2 extends BaseEffect {

    private static final String TAG = "Ap_Core_" + CubicEffectV2.class
            .getSimpleName();
    /**
     * Start values of mResetH/mResetV, and the targets isAngleReset compares against. Fed to
     * setViewDirection they give an eye vector of about (0.00017, 0.00017, -1), so the view looks
     * almost straight down negative z.
     */
    private static final double RESET_VIEW_DIRECTION_H_ANGLE = 90.01;
    private static final double RESET_VIEW_DIRECTION_V_ANGLE = -90.01;

    /**
     * Only one of mCubic and mSphere is created per setVideoType call: type 2 builds the cube and
     * type 1 builds the sphere.
     */
    private GLSphereCubic mCubic;
    private GLSphere mSphere;

    /**
     * Stays null until setVideoType receives type 1 or 2, and apply skips rendering while it is
     * null.
     */
    private GLVRRenderer mRenderer;

    private GLVideoTexture mTexture;

    /**
     * Created in init, and setVideoType dereferences it with no null check, so init has to run
     * before setVideoType.
     */
    private GLCamera mCamera;

    private HeadTracker mHeadTracker;
    private SDKHeadTracker mSDKHeadTracker;
    /**
     * Last angles accepted by setViewDirection; rejected NaN results leave them unchanged.
     */
    private double mResetH = RESET_VIEW_DIRECTION_H_ANGLE;
    private double mResetV = RESET_VIEW_DIRECTION_V_ANGLE;

    /**
     * mWidth/mHeight are the drawing surface size in pixels, while mVideoWidth/mVideoHeight are
     * the decoded video size used to rebuild the cube.
     */
    protected int mWidth;
    protected int mHeight;
    protected int mVideoWidth;
    protected int mVideoHeight;
    protected float[] mViewMatrix = new float[16];

    private boolean mUseSDKGsensor = true;

    protected CubicEffectV2(String name)
    {
        super(name);
    }

    public CubicEffectV2()
    {
        this("CubicEffectV2");
    }

    /**
     * The new size is stored as the surface size and takes effect on the next apply, which
     * recomputes the viewport and aspect.
     */
    public void onVideoSizeChanged(Object mp, int width, int height){
        LogUtils.d(TAG,"onVideoSizeChanged width " + mWidth + " height" + mHeight);
        if (mWidth != width || mHeight != height) {
            mWidth = width;
            mHeight = height;
        }
    }

    /**
     * Only types 1 and 2 build rendering objects. Types 0, 3, 4 and 5 only log, and any other
     * value does nothing, leaving earlier objects in place.
     */
    @Override
    public void setVideoType(int type)
    {
        LogUtils.d(TAG, "setVideoType, type:" + type);
        if (type == 0)
        {
            LogUtils.d(TAG, "Not support this type.");
        }
        else if (type == 1) {
            mSphere = new GLSphere();
            mSphere.scale(1.0f, 1.0f, 1.0f);
            mTexture = new GLVideoTexture();
            // The renderer takes the surface size current at this call, so init or
            // setSurfaceResolution should come first.
            mRenderer = new GLVRRenderer(mWidth, mHeight);
            mRenderer.setVideo(mSphere, mTexture, GLVRRenderer.eRenderType.NORMAL);
            mRenderer.setDistortion(false, GLVRRenderer.eRenderType.NORMAL);
            // Moves the camera from init's position at z = -10 to the origin, so it sits at the
            // centre of the mesh.
            mCamera.setPosition(0.0f, 0.0f, 0.0f);
            mCamera.setAspect((float) mWidth / mHeight, 1.0f);
            // Near 1.2 and far 100 match the default case in setFovAngle.
            mCamera.setClip(1.2f, 100.0f);
            mCamera.setProjection(GLCamera.eProjectionType.PROJECTION);
        }
        else if (type == 2)
        {
            mCubic = new GLSphereCubic();
            // Builds the cube geometry. setVideoResolution later rebuilds it from the video size.
            mCubic.BuildSphereCubic();
            mTexture = new GLVideoTexture();
            mRenderer = new GLVRRenderer(mWidth, mHeight);
            mRenderer.setVideo(mCubic, mTexture, GLVRRenderer.eRenderType.NORMAL);
            mRenderer.setDistortion(false, GLVRRenderer.eRenderType.NORMAL);
            mCamera.setPosition(0.0f, 0.0f, 0.0f);
            mCamera.setAspect((float) mWidth / mHeight, 1.0f);
            mCamera.setClip(1.2f, 100.0f);
            mCamera.setProjection(GLCamera.eProjectionType.PROJECTION);
        }
        else if (type == 3)
        {
            LogUtils.d(TAG, "Not support this type.");
        }
        else if (type == 4)
        {
            LogUtils.d(TAG, "Not support this type.");
        }
        else if (type == 5)
        {
            LogUtils.d(TAG, "Not support this type.");
        }
    }

    /**
     * The camera set up here is a placeholder: setVideoType moves it to the origin, and
     * setViewDirection replaces its eye view.
     */
    @Override
    public void init(int width, int height,int videoWidth,int videoHeight)
    {
        LogUtils.d(TAG, "init, width=" + width + ",height=" + height + ", videow="+videoWidth+", videoh=" + videoHeight);
        mWidth = width;
        mHeight = height;
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;

        getParameters().clear();
        // Called before any GL object of this effect is created, so no objects from an earlier
        // init are kept.
        GLObjectManager.invalidate();


        mCamera  = new GLCamera();
        mCamera.setUp(0.0f, 1.0f, 0.0f);
        mCamera.setViewport(0, 0, width, height);
        // This is float division, so a zero height gives Infinity or NaN instead of throwing.
        mCamera.setAspect((float) width / height, 1.0f);
        mCamera.setLookat(0.0f, 0.0f, 10.0f);
        mCamera.setPosition(0.0f, 0.0f, -10.0f);
        mCamera.setRenderMode(GLCamera.eDistorionMode.CorrectionMode);

        // isInitialized reports true only after this call.
        setInitialized();
    }

    /**
     * Releases the renderer, sphere, cubic and texture if they exist. The camera is kept.
     */
    @Override
    public void deinit()
    {
        LogUtils.d(TAG, "deinit");
        if(mRenderer != null) {
            mRenderer.release();
        }
        if(mSphere != null) {
            mSphere.release();
        }
        if(mCubic != null) {
            mCubic.release();
        }
        if(mTexture != null) {
            mTexture.release();
        }
    }

    /**
     * Viewport and aspect are reloaded every frame, so size changes from setSurfaceResolution or
     * onVideoSizeChanged apply without a new init.
     */
    @Override
    public void apply(Texture source) {
        if (mCamera != null) {
            mCamera.setViewport(0, 0, mWidth, mHeight);
            mCamera.setAspect((float) mWidth / mHeight, 1.0f);
        }
        if (mTexture != null) {
            // Only the reference is stored here; the GL bind happens in GLVideoTexture.bind during
            // render.
            mTexture.setTexture(source);
        }
        if (mRenderer != null) {
            mRenderer.render(mCamera);
        }
	}

    @Override
    public void enable() {
        // The tracker is reset before it starts, so tracking begins from a fresh state each time
        // the effect is enabled.
        if (mHeadTracker != null) {
            mHeadTracker.resetTracker();
            mHeadTracker.startTracking();
        }
    }

    @Override
    public void disable() {
        if (mHeadTracker != null) {
            mHeadTracker.stopTracking();
        }
    }

    @Override
    public void setSurfaceResolution(int width, int height) {
        LogUtils.d(TAG, "setSurfaceResolution width = " + width + ", height = "+ height);
        mWidth = width;
        mHeight = height;
    }

    /**
     * Vertical angle of the previous accepted call. setViewDirection compares its sine with the
     * new one to detect a crossing.
     */
    float lastV = -90.0f;
    /**
     * Sign of the up vector's y component, flipped each time the vertical angle crosses a multiple
     * of 180 degrees.
     */
    float mUpy = 1.0f;

    /**
     * Spherical coordinates with v measured from straight down. For example, v = 0 gives eye (0,
     * -1, 0), v = 180 gives (0, 1, 0), and h = 0, v = 90 gives (1, 0, 0), looking along +x.
     */
    @Override
    public void setViewDirection(double h, double v) {
        float eyex = (float)Math.cos(h * Math.PI / 180 ) * (float)Math.sin( v * Math.PI / 180);
        float eyey = -(float)Math.cos(v * Math.PI / 180);
        float eyez = (float)Math.sin(h * Math.PI / 180) * (float)Math.sin( v * Math.PI / 180);
        // sin and cos return NaN only for NaN or infinite input, so this rejects non-finite
        // angles.
        boolean check =  !Float.isNaN(eyex) && !Float.isNaN(eyey) && !Float.isNaN(eyez);
        boolean badAngle = !check;


        if (!badAngle && null != mCamera) {
            mResetH = h;
            mResetV = v;

            //修正极点向上翻转,角度数值计算导致 Up方向鼠标波动
            if (Math.sin(lastV * Math.PI / 180) * Math.sin(v * Math.PI / 180) < 0){
                mUpy *= -1;
            }

            if (null != mCamera) {
                float[] view = new float[16];
                // The eye sits at the origin at the mesh centre and looks toward the computed
                // direction.
                Matrix.setLookAtM(view, 0, 0.0f, 0.0f, 0.0f, eyex, eyey, eyez, 0, mUpy, 0f);
                mCamera.setEyeView(view);
            }

            // Only accepted angles update lastV, so a rejected call does not disturb pole
            // detection.
            lastV = (float) v;
        }
    }

    @Override
    public void setProjectionNear(float near){
        LogUtils.d(TAG, "setProjectionNear, near = " + near);
        // Values outside [0.5, 10) are ignored silently. The far distance is always reset to 100,
        // and a later setFovAngle overwrites this near value.
        if(near >= 0.5f && near < 10.0f)
        {
            if (mCamera != null) {
                mCamera.setClip(near,100.0f);
            }
        }
    }

    /**
     * True only when both stored angles lie within 0.0001 of the start constants. It stays false
     * after any other accepted direction until those exact angles are set again.
     */
    @Override
    public boolean isAngleReset() {
        boolean ret = true;
        double vInterval = mResetV - RESET_VIEW_DIRECTION_V_ANGLE;
        double hInterval = mResetH - RESET_VIEW_DIRECTION_H_ANGLE;
        if (!(Math.abs(vInterval) < 0.0001 && Math.abs(hInterval) < 0.0001)) {
            ret = false;
        }
        return ret;
    }

    @Override
    public void setVideoResolution(int width, int height) {
        LogUtils.d(TAG, "setVideoResolution width = " + width + ", height = "+ height);
        mVideoWidth = width;
        mVideoHeight = height;
        // Only the cube depends on the video size; for a sphere the size is just stored.
        if(mCubic != null)
            mCubic.rebuildCubic(mVideoWidth, mVideoHeight);
    }

    /**
     * Each supported angle pairs a near distance with a distortion mode, with nearer planes for
     * wider angles (100 → 1.5, 170 → 0.6). Unknown values fall back to 1.2 and CorrectionMode, the
     * same as init. Nothing happens before init creates the camera.
     */
    @Override
    public void setFovAngle(int fov){
        LogUtils.d(TAG, "setFovAngle fov = "+ fov);
        if(mCamera != null) {
            switch (fov){
                case 100:
                    mCamera.setClip(1.5f, 100.0f);
                    mCamera.setRenderMode(GLCamera.eDistorionMode.CorrectionMode_100);
                    break;
                case 120:
                    mCamera.setClip(1.2f, 100.0f);
                    mCamera.setRenderMode(GLCamera.eDistorionMode.CorrectionMode_120);
                    break;
                case 140:
                    mCamera.setClip(1.0f, 100.0f);
                    mCamera.setRenderMode(GLCamera.eDistorionMode.CorrectionMode_140);
                    break;
                case 160:
                    mCamera.setClip(0.8f, 100.0f);
                    mCamera.setRenderMode(GLCamera.eDistorionMode.CorrectionMode_160);
                    break;
                case 170:
                    mCamera.setClip(0.6f,100.0f);
                    mCamera.setRenderMode(GLCamera.eDistorionMode.CorrectionMode_170);
                    break;
                default:
                    mCamera.setClip(1.2f, 100.0f);
                    mCamera.setRenderMode(GLCamera.eDistorionMode.CorrectionMode);
                    break;
            }
        }
    }

    /**
     * Fuses accelerometer and gyroscope events in an extended Kalman filter, and getLastHeadView
     * predicts a head-orientation matrix from it. Magnetic readings are only stored in
     * magneticFieldValues.
     */
    class SDKHeadTracker {

        private Sensor aSensor;
        private Sensor mSensor;
        private Sensor gSensor;
        private int mRotation = 0;
        private boolean mNeedTraceView = false;
        private double mHAngle;
        private double mVAngle;

        public void createFromContext(Context context){
            LogUtils.d(TAG, "createFromContext");
            SensorManager mSensorManager = (SensorManager) context
                    .getSystemService(Context.SENSOR_SERVICE);
            aSensor = mSensorManager
                    .getDefaultSensor( Sensor.TYPE_ACCELEROMETER );
            mSensor = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            gSensor = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_GYROSCOPE);


            mSensorManager.registerListener(myListener, aSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
            mSensorManager.registerListener(myListener, mSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
            mSensorManager.registerListener(myListener, gSensor,
                    SensorManager.SENSOR_DELAY_FASTEST);

            // Get screen rotation
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final Display display = windowManager.getDefaultDisplay();
            // Display rotation is read once here. getLastHeadView turns it into degrees and
            // rebuilds its frame matrices when it changes.
            mDeviceRotation = display.getRotation();
        }

        float[] accelerometerValues = new float[3];
        float[] magneticFieldValues = new float[3];

        final SensorEventListener myListener = new SensorEventListener() {

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }

            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    LogUtils.d(TAG,"magnetic sensor change");
                    magneticFieldValues = sensorEvent.values;
                }
                else if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    LogUtils.d(TAG,"accelerometer sensor change");
                    accelerometerValues = sensorEvent.values;
                    // Accelerometer events also refresh the timestamp that getLastHeadView uses to
                    // age its prediction.
                    mTracker.mLatestGyroEventClockTimeNs = System.nanoTime();
                    mLatestAcc.set(sensorEvent.values[0],sensorEvent.values[1],sensorEvent.values[2]);
                    // The filter receives the event's sensor timestamp, while the prediction age
                    // is measured with System.nanoTime.
                    mTracker.processAcc(mLatestAcc, sensorEvent.timestamp);
                }
                else if (sensorEvent.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                    LogUtils.d(TAG,"gyroscope sensor change");
                    mTracker.mLatestGyroEventClockTimeNs = System.nanoTime();
                    mLatestGyro.set(sensorEvent.values[0],sensorEvent.values[1],sensorEvent.values[2]);
                    mTracker.processGyro(mLatestGyro, sensorEvent.timestamp);
                }
            }
        };

        /**
         * Reused on every event, so no vector is allocated per callback.
         */
        private final Vector3d mLatestGyro = new Vector3d();
        private final Vector3d mLatestAcc = new Vector3d();
        private final Vector3d mGyroBias = new Vector3d();

        private OrientationEKF mTracker = new OrientationEKF();

        /***
         * Rotate neutral position from Sensor frame (that the Kalman Filter operates in) to
         * headtracker frame
         */
        private float[] mEkfToHeadTracker = new float[16];
        /***
         * Rotate neutral position from natural display orientation (that the Kalman Filter
         * operates in) to landscape display orientation
         */
        private float[] mSensorToDisplay = new float[16];

        private float[] mTmpHeadView = new float[16];
        private float[] mTmpHeadView2 = new float[16];
        private float[] mTmpHeadView3 = new float[16];

        /**
         * Starts at -1, which no rotation case produces, so the first getLastHeadView call always
         * builds both frame matrices.
         */
        private float mDisplayRotation = -1f;
        private int mDeviceRotation;

        public SDKHeadTracker() {
        }

        /**
         * Writes a 16-float GL matrix built as sensorToDisplay × predicted × ekfToHeadTracker.
         */
        public void getLastHeadView(float[] headView, int offset){
            float rotation = 0.0f;
            // Unrecognised rotation values leave rotation at 0, the same as ROTATION_0.
            switch (mDeviceRotation) {
                case Surface.ROTATION_0:
                    rotation = 0.0f;
                    break;
                case Surface.ROTATION_90:
                    rotation = 90.0f;
                    break;
                case Surface.ROTATION_180:
                    rotation = 180.0f;
                    break;
                case Surface.ROTATION_270:
                    rotation = 270.0f;
                    break;
            }
            if (rotation != mDisplayRotation) {
                mDisplayRotation = rotation;
                // Rotates by minus the display rotation about z, and the second matrix rotates -90
                // about x plus the display rotation about z. With ROTATION_90 these are -90 and
                // +90 degrees about z.
                Matrix.setRotateEulerM(mSensorToDisplay, 0, 0, 0, -mDisplayRotation);
                Matrix.setRotateEulerM(mEkfToHeadTracker, 0, -90, 0, mDisplayRotation);
            }

            // Time since the latest sensor event plus roughly one frame (~33ms) of lookahead
            double secondsAgo = (System
                    .nanoTime() - mTracker.mLatestGyroEventClockTimeNs) / 1.0e9
                    + (1.0 / 30.0
            );

            // Now compute prediction based on OrientationEKF's current rotationRate
            double[] mat = mTracker.getPredictedGLMatrix(secondsAgo);
            // Narrows the filter's doubles to floats for the float-based Matrix calls.
            for (int i = 0; i < mat.length; i++) {
                mTmpHeadView[i] = (float) mat[i];
            }
            // mTmpHeadView is now device rotation in observer's frame

            // To transform the view from Sensor frame (rotate body to Identity) into HeadTracker
            // frame (rotate identity to landscape), we apply transformations to FROM left and TO
            // right
            Matrix.multiplyMM(mTmpHeadView2, 0, mSensorToDisplay, 0, mTmpHeadView, 0);
            Matrix.multiplyMM(mTmpHeadView3, 0, mTmpHeadView2, 0, mEkfToHeadTracker, 0);
            System.arraycopy(mTmpHeadView3, 0, headView, 0, 16);
        }

    }

    /**
     * Adapts the player's texture to the VR SDK's texture type: the SDK calls bind and getMatrix
     * while rendering.
     */
    class GLVideoTexture extends com.telledex.vrsdk.Texture {

        private final String TAG = GLVideoTexture.class.getSimpleName();
        private Texture mSource = null;

        GLVideoTexture() {
            // Identity is the fallback transform while no source is set.
            Matrix.setIdentityM(mMatrix, 0);
        }

        @Override
        public void bind() {
            // With no source, nothing is bound and the renderer samples whatever was bound before.
            if (mSource != null) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mSource.getHandle());
            }
        }

        @Override
        public void release() {
            removeObject();
        }

        @Override
        public float[] getMatrix() {
            // Uses the source's transform matrix when one exists, otherwise the identity.
            return mSource == null ? mMatrix : mSource.getTransformMatrix();
        }

        /**
         * apply calls this every frame; passing null falls back to no binding and the identity
         * matrix.
         */
        public void setTexture(Texture source) {
            mSource = source;
        }
    }

}
