/*
 * Mutable double vector for gyro and accelerometer readings; length is the Euclidean norm, so it
 * is 0 only for the zero vector.
 */
package com.telledex.vrsdk.sensor;

/**
 * 三维向量（double）
 */
public class Vector3d {
    public double x;
    public double y;
    public double z;

    public void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }
}
