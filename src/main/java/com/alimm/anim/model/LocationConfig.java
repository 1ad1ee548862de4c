/*
 * Holds a rectangle as left, top, right and bottom edges, bound to JSON keys of the same names. It
 * has a no-argument constructor for parsing and a four-value one for code, and validate checks
 * that the edges are in order.
 */
package com.alimm.anim.model;

import com.alibaba.fastjson.annotation.JSONField;

import unnamed.Preconditions2;

/**
 * Location of the element, given by its left, top, right and bottom edges.
 */
public class LocationConfig implements ConfigBase {

    private static final String TAG = LocationConfig.class.getSimpleName();

    @JSONField(name = "left")
    private int mLeft;
    @JSONField(name = "top")
    private int mTop;
    @JSONField(name = "right")
    private int mRight;
    @JSONField(name = "bottom")
    private int mBottom;

    /**
     * All edges start at zero, which forms an empty rectangle that passes validate.
     */
    public LocationConfig() {
    }

    public LocationConfig(int left, int top, int right, int bottom) {
        this.mLeft = left;
        this.mTop = top;
        this.mRight = right;
        this.mBottom = bottom;
    }

    @JSONField(name = "left")
    public int getLeft() {
        return mLeft;
    }

    @JSONField(name = "left")
    public LocationConfig setLeft(int left) {
        mLeft = left;
        return this;
    }

    @JSONField(name = "top")
    public int getTop() {
        return mTop;
    }

    @JSONField(name = "top")
    public LocationConfig setTop(int top) {
        mTop = top;
        return this;
    }

    @JSONField(name = "right")
    public int getRight() {
        return mRight;
    }

    @JSONField(name = "right")
    public LocationConfig setRight(int right) {
        mRight = right;
        return this;
    }

    @JSONField(name = "bottom")
    public int getBottom() {
        return mBottom;
    }

    @JSONField(name = "bottom")
    public LocationConfig setBottom(int bottom) {
        mBottom = bottom;
        return this;
    }

    @Override
    public boolean validate() {
        boolean validate = true;

        // Right must not be less than left, nor bottom less than top, and equal edges pass with
        // zero width or height. For example [10, 20, 5, 30] fails because right 5 is below left
        // 10.
        if (mRight < mLeft || mBottom < mTop) {
            Preconditions2.fail("Please check if the location is right: ["
                    + mLeft + " " + mTop + "," + mRight + " " + mBottom + "]");
            validate = false;
        }

        return validate;
    }
}
