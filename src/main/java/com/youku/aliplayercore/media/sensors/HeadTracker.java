package com.youku.aliplayercore.media.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;

import com.telledex.vrsdk.sensor.OrientationEKF;
import com.telledex.vrsdk.sensor.Vector3d;

/**
 * Gives the viewer's head pose as a view matrix, from the device's gyroscope and accelerometer.
 * Until tracking starts (or on a device without those sensors) the view is the resting one.
 */
public class HeadTracker implements SensorEventListener {
    /** Distance from the neck pivot to the eyes, in the sphere's units, forward and up. */
    private static final float NECK_FORWARD = 0.080f;
    private static final float NECK_UP = 0.075f;

    private final SensorManager mSensorManager;
    private final OrientationEKF mTracker = new OrientationEKF();
    private final Vector3d mSample = new Vector3d();
    private final float[] mNeckModel = new float[16];
    private final float[] mHeadView = new float[16];
    private boolean mTracking;

    public static HeadTracker createFromContext(Context context) {
        return new HeadTracker((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
    }

    HeadTracker(SensorManager sensorManager) {
        mSensorManager = sensorManager;
        setNeckModelFactor(0.0f);
    }

    /**
     * 0 turns the head about the eyes; 1 about the neck, so the eyes also move as it turns.
     */
    public void setNeckModelFactor(float factor) {
        Matrix.setIdentityM(mNeckModel, 0);
        Matrix.translateM(mNeckModel, 0, 0.0f, -factor * NECK_UP, factor * NECK_FORWARD);
    }

    public void startTracking() {
        if (mTracking || mSensorManager == null) {
            return;
        }
        mTracking = true;
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                SensorManager.SENSOR_DELAY_FASTEST);
    }

    public void stopTracking() {
        if (!mTracking) {
            return;
        }
        mTracking = false;
        mSensorManager.unregisterListener(this);
    }

    public void resetTracker() {
        mTracker.reset();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        mSample.set(event.values[0], event.values[1], event.values[2]);
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            mTracker.processGyro(mSample, event.timestamp);
        } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mTracker.processAcc(mSample, event.timestamp);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Writes the 4x4 view matrix (column-major) at offset: the neck model after the head rotation.
     */
    public void getLastHeadView(float[] headView, int offset) {
        double[] rotation = mTracker.getPredictedGLMatrix(0);
        for (int i = 0; i < 16; i++) {
            mHeadView[i] = (float) rotation[i];
        }
        Matrix.multiplyMM(headView, offset, mNeckModel, 0, mHeadView, 0);
    }
}
