/*
 * Keeps the device orientation as a row-major 3x3 rotation from device to world. processGyro
 * integrates each angular rate over the time since the previous gyro sample by right-multiplying a
 * small rotation. processAcc left-multiplies a small correction that turns the measured up
 * direction toward world z. getPredictedGLMatrix extrapolates with the last rate and writes the
 * result as a GL matrix. All public methods are synchronized on the instance.
 */
package com.telledex.vrsdk.sensor;

/**
 * 设备姿态估计：陀螺仪角速度积分得到旋转，加速度计测得的重力方向缓慢修正俯仰和横滚的漂移。
 * 姿态以 设备坐标 -> 世界坐标 的3x3旋转矩阵（行主序）保存，世界坐标z轴向上。
 */
public class OrientationEKF {
    /** 每次加速度修正转过的误差比例 */
    private static final double ACC_GAIN = 0.02;

    /** 最近一次传感器事件的时钟时间（System.nanoTime），由调用方写入 */
    public long mLatestGyroEventClockTimeNs;

    private final double[] mRotation = new double[9];
    private final Vector3d mRate = new Vector3d();
    private long mLastGyroTimestamp;

    public OrientationEKF() {
        reset();
    }

    public synchronized void reset() {
        setIdentity(mRotation);
        mRate.set(0, 0, 0);
        mLastGyroTimestamp = 0;
    }

    /**
     * @param gyro 角速度（弧度/秒，设备坐标）
     * @param timestampNs 传感器事件时间戳
     */
    public synchronized void processGyro(Vector3d gyro, long timestampNs) {
        // The first sample after reset only records its timestamp. Samples at 1.00 s and 1.01 s
        // give dt = 0.01 s, so 1 rad/s about z turns 0.01 rad.
        if (mLastGyroTimestamp != 0) {
            double dt = (timestampNs - mLastGyroTimestamp) * 1e-9;
            double[] step = new double[9];
            rotationFromVector(gyro.x * dt, gyro.y * dt, gyro.z * dt, step);
            // Right-multiplying applies the step in device coordinates, where the gyro measures.
            multiply(mRotation, step, mRotation);
        }
        // The raw rate is kept for getPredictedGLMatrix.
        mRate.set(gyro.x, gyro.y, gyro.z);
        mLastGyroTimestamp = timestampNs;
    }

    /**
     * 把测得的“上”方向（设备坐标）转到世界坐标，朝世界z轴转过误差的一小部分
     */
    public synchronized void processAcc(Vector3d acc, long timestampNs) {
        double len = acc.length();
        // A zero reading has no direction, so it is ignored.
        if (len == 0) {
            return;
        }
        double ux = (mRotation[0] * acc.x + mRotation[1] * acc.y + mRotation[2] * acc.z) / len;
        double uy = (mRotation[3] * acc.x + mRotation[4] * acc.y + mRotation[5] * acc.z) / len;
        double uz = (mRotation[6] * acc.x + mRotation[7] * acc.y + mRotation[8] * acc.z) / len;
        // u x (0,0,1) 是把u转向z轴的转轴，其长度为夹角的正弦
        double ax = uy;
        double ay = -ux;
        double sin = Math.sqrt(ax * ax + ay * ay);
        // When up already lies along world z, or exactly opposite, there is no usable axis, so
        // nothing is corrected.
        if (sin < 1e-9) {
            return;
        }
        // atan2 gives the full tilt between 0 and π, and only 2% of it is applied per reading, so
        // a 10 degree tilt is corrected by 0.2 degrees.
        double angle = Math.atan2(sin, uz) * ACC_GAIN;
        double[] correction = new double[9];
        rotationFromVector(ax / sin * angle, ay / sin * angle, 0, correction);
        // Left-multiplying applies the correction in world coordinates, where its axis was found.
        // That axis lies in the horizontal plane, so heading about z is not corrected.
        multiply(correction, mRotation, mRotation);
    }

    /**
     * 按当前角速度外推secondsAgo秒后的姿态，返回列主序4x4的观察矩阵（世界 -> 设备）
     */
    public synchronized double[] getPredictedGLMatrix(double secondsAgo) {
        double[] step = new double[9];
        // The last rate times secondsAgo extends the motion in the same direction that processGyro
        // integrates, so a positive value looks ahead.
        rotationFromVector(mRate.x * secondsAgo, mRate.y * secondsAgo, mRate.z * secondsAgo, step);
        double[] predicted = new double[9];
        multiply(mRotation, step, predicted);
        double[] gl = new double[16];
        // 行主序R的转置按列主序写出，恰好是R本身按行依次写入各列
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                gl[row * 4 + col] = predicted[row * 3 + col];
            }
        }
        // Translation and the other entries stay zero from the new array; only the homogeneous
        // corner is set.
        gl[15] = 1.0;
        return gl;
    }

    private static void setIdentity(double[] m) {
        for (int i = 0; i < 9; i++) {
            // i % 4 == 0 selects indices 0, 4 and 8, the diagonal of a row-major 3x3.
            m[i] = (i % 4 == 0) ? 1.0 : 0.0;
        }
    }

    /**
     * 罗德里格斯公式：绕向量方向、转过其长度（弧度）的旋转矩阵
     */
    private static void rotationFromVector(double x, double y, double z, double[] out) {
        double angle = Math.sqrt(x * x + y * y + z * z);
        // Normalising a near-zero vector would divide by about zero, so it yields the identity.
        if (angle < 1e-12) {
            setIdentity(out);
            return;
        }
        x /= angle;
        y /= angle;
        z /= angle;
        double c = Math.cos(angle);
        double s = Math.sin(angle);
        double t = 1 - c;
        out[0] = t * x * x + c;     out[1] = t * x * y - s * z; out[2] = t * x * z + s * y;
        out[3] = t * x * y + s * z; out[4] = t * y * y + c;     out[5] = t * y * z - s * x;
        out[6] = t * x * z - s * y; out[7] = t * y * z + s * x; out[8] = t * z * z + c;
    }

    private static void multiply(double[] a, double[] b, double[] out) {
        // Writing into a temporary first lets out be the same array as a or b, as the callers that
        // pass mRotation rely on.
        double[] r = new double[9];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                r[i * 3 + j] = a[i * 3] * b[j] + a[i * 3 + 1] * b[3 + j] + a[i * 3 + 2] * b[6 + j];
            }
        }
        System.arraycopy(r, 0, out, 0, 9);
    }
}
