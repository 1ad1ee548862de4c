/*
 * Describes one non-animated element parsed from JSON: its content, layer, position, and optional
 * scale, rotation, alpha and pivots. Objects get a default name at construction, setters only
 * store values, and validate reports each problem it finds through Preconditions2.fail, naming the
 * element so messages can be traced to it.
 */
package com.alimm.anim.model;

import com.alibaba.fastjson.annotation.JSONField;

import unnamed.Preconditions2;

/**
 * @description 静态元素的配置
 *
 */
public class StaticElementConfig implements ConfigBase {

    private static final String TAG = StaticElementConfig.class.getSimpleName();

    /**
     * Counts constructions across all instances to give default names sec-0, sec-1 and so on;
     * setName replaces the default.
     */
    private static long sIndex = 0;

    // 动效元素名字
    @JSONField (name = "name")
    private String mName;

    // 内容配置信息，图像和颜色
    @JSONField (name = "content")
    private ContentConfig mContent;

    // 层序
    @JSONField (name = "layer")
    private int mLayerIndex;

    // 位置
    @JSONField (name = "position")
    private int[] mPosition;

    // 缩放
    @JSONField (name = "scale")
    private float[] mScale;

    // 旋转角度
    @JSONField (name = "rotate")
    private float mRotation;

    /**
     * Rotation, alpha and layer are primitives, so when JSON omits them they stay 0, and validate
     * does not check them.
     */
    @JSONField (name = "alpha")
    private float mAlpha;

    @JSONField (name = "scalePivot")
    private float[] mScalePivot;

    @JSONField (name = "rotatePivot")
    private float[] mRotatePivot;

    public StaticElementConfig() {
        mName = "sec-" + sIndex++;
    }

    @JSONField (name = "name")
    public String getName() {
        return mName;
    }

    @JSONField (name = "name")
    public StaticElementConfig setName(String name) {
        mName = name;
        return this;
    }

    @JSONField (name = "content")
    public ContentConfig getContent() {
        return mContent;
    }

    @JSONField (name = "content")
    public StaticElementConfig setContent(ContentConfig content) {
        mContent = content;
        return this;
    }

    @JSONField (name = "position")
    public int[] getPosition() {
        return mPosition;
    }

    @JSONField (name = "position")
    public StaticElementConfig setPosition(int[] position) {
        mPosition = position;
        return this;
    }

    @JSONField (name = "layer")
    public int getLayerIndex() {
        return mLayerIndex;
    }

    @JSONField (name = "layer")
    public StaticElementConfig setLayerIndex(int laterIndex) {
        mLayerIndex = laterIndex;
        return this;
    }

    @JSONField (name = "scale")
    public float[] getScale() {
        return mScale;
    }

    @JSONField (name = "scale")
    public StaticElementConfig setScale(float[] scale) {
        mScale = scale;
        return this;
    }

    @JSONField (name = "rotate")
    public float getRotation() {
        return mRotation;
    }

    @JSONField (name = "rotate")
    public StaticElementConfig setRotation(float rotation) {
        mRotation = rotation;
        return this;
    }

    @JSONField (name = "alpha")
    public float getAlpha() {
        return mAlpha;
    }

    @JSONField (name = "alpha")
    public StaticElementConfig setAlpha(float alpha) {
        mAlpha = alpha;
        return this;
    }

    @JSONField (name = "scalePivot")
    public float[] getScalePivot() {
        return mScalePivot;
    }

    @JSONField (name = "scalePivot")
    public StaticElementConfig setScalePivot(float[] scalePivot) {
        this.mScalePivot = scalePivot;
        return this;
    }

    @JSONField (name = "rotatePivot")
    public float[] getRotatePivot() {
        return mRotatePivot;
    }

    @JSONField (name = "rotatePivot")
    public StaticElementConfig setRotatePivot(float[] rotatePivot) {
        this.mRotatePivot = rotatePivot;
        return this;
    }

    /**
     * Unlike ParticleConfig.validate, every check runs whatever failed before, so all problems are
     * reported in one pass and any one of them makes the result false. Position is required as
     * exactly [x, y]; scale and the two pivots may be null but otherwise need exactly two values.
     * For example, position [10] with scale null reports only the position and returns false.
     */
    @Override
    public boolean validate() {
        boolean ret = true;
        if (mContent == null) {
            Preconditions2.fail("Must specify the content of the static element - " + mName);
            ret = false;
        } else {
            // The content's own result sets ret here, before any later check can turn it false.
            ret = mContent.validate();
        }
        if (mPosition == null || mPosition.length != 2) {
            Preconditions2.fail("Must specify the position of the static element - " + mName);
            ret = false;
        }
        if (mScale != null && mScale.length != 2) {
            Preconditions2.fail("Scale config should like [scaleX, scaleY] for static element - " + mName);
            ret = false;
        }
        if (mScalePivot != null && mScalePivot.length != 2) {
            Preconditions2.fail("Scale config should like [scalePivotX, scalePivotY] for static element - " + mName);
            ret = false;
        }
        if (mRotatePivot != null && mRotatePivot.length != 2) {
            Preconditions2.fail("Rotation config should like [pivotX pivotY] for static element - " + mName);
            ret = false;
        }
        return ret;
    }
}
