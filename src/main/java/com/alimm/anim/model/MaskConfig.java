/*
 * Holds a mask read from JSON: a shape code, an op value and integer points, which are turned into
 * an android.graphics.Path for clipping. getClipPath scales the stored points, builds the path
 * once and caches it in mClipPath, so the first successful call fixes both the scale and the
 * geometry that later calls return.
 */
package com.alimm.anim.model;

import android.graphics.Path;

import com.alibaba.fastjson.annotation.JSONField;

import unnamed.Logger;

/**
 * @description 遮罩，如果要支持的图形较多，可以修改当前
 *
 */
public class MaskConfig implements ConfigBase {

    private static final String TAG = MaskConfig.class.getSimpleName();
    
    /**
     * getClipPath returns null while fewer than this many points are set, so a missing, empty or
     * two-point list gives no mask.
     */
    private static final int MIN_SHAPE_POINTS = 3;
    private static final int SHAPE_ARC = 0;
    private static final int SHAPE_RECT = 1;
    
    // 图形类型
    @JSONField(name = "shape")
    private int mShape;
    
    @JSONField(name = "op")
    private int mOp;
    
    @JSONField(name = "points")
    private int[][] mPoints;
    
    /**
     * Built lazily by getClipPath and then reused; setPoints does not clear it.
     */
    private Path mClipPath;
    
    public MaskConfig() {
    }
    
    @JSONField(name = "shape")
    public int getShape() {
        return mShape;
    }
    
    @JSONField(name = "shape")
    public MaskConfig setShape(int shape) {
        mShape = shape;
        return this;
    }

    @JSONField(name = "op")
    public int getOp() {
        return mOp;
    }

    @JSONField(name = "op")
    public MaskConfig setOp(int op) {
        mOp = op;
        return this;
    }
    
    @JSONField(name = "points")
    public int[][] getPoints() {
        return mPoints;
    }

    @JSONField(name = "points")
    public MaskConfig setPoints(int[][] points) {
        mPoints = points;
        return this;
    }
    
    /**
     * Scales mPoints in place before building, and the int compound assignment truncates: [11, 20]
     * with scaleX 1.5 and scaleY 2 becomes [16, 40]. Later calls return the cached path whatever
     * scale they pass, and mOp is only logged.
     */
    public Path getClipPath(float scaleX, float scaleY) {
    	if (mPoints == null || mPoints.length < MIN_SHAPE_POINTS) {
    		return null;
    	}
    	if (mClipPath == null) {
    	    int size = mPoints.length;
    		for (int i = 0; i < size; i++) {
    		    mPoints[i][0] *= scaleX;
    		    mPoints[i][1] *= scaleY;
    		}
    		mClipPath = new Path();
    		mClipPath.moveTo(mPoints[0][0], mPoints[0][1]);
    		if (mShape == SHAPE_RECT) {
    		    for (int i = 1; i < size; i++) {
                    mClipPath.lineTo(mPoints[i][0], mPoints[i][1]);
                }
    		    mClipPath.lineTo(mPoints[0][0], mPoints[0][1]);
    		} else {
    	        // Any shape other than SHAPE_RECT, including the default 0, is drawn with
    	        // quadratic curves, each taking the next two points as control and end point.
    	        for (int i = 1; i < size - 1; i += 2) {
    	            mClipPath.quadTo(mPoints[i][0], mPoints[i][1], mPoints[i + 1][0], mPoints[i + 1][1]);
    	        }
    	        // Closes the curve back to the start: with four points the loop draws p0 to p2
    	        // through p1, and this call draws p2 to p0 through p3.
    	        mClipPath.quadTo(mPoints[size - 1][0], mPoints[size - 1][1], mPoints[0][0], mPoints[0][1]);
    		}
    		Logger.info(TAG, "getClipPath: mClipPath = " + mClipPath + ", op = " + mOp);
    	}
    	return mClipPath;
    }

	@Override
	public boolean validate() {
		return true;
	}
	
}
