/*
 * Base for form rows that inflate a layout chosen by the subclass into themselves, look up a label
 * and a must-fill marker in it, and then apply the mustFill, labelText and enabled XML attributes.
 * Each constructor runs the same fixed sequence: inflate, find views, then read attributes.
 * Subclasses supply the layout id and the two lookups, and they extend findViews and setEnabled to
 * cover their own child views.
 */
package com.alibaba.android.dingtalkui.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.alibaba.android.dingtalkui.widget.base.AbstractFrameLayout;
import com.alibaba.android.dingtalkui.widget.base.AbstractImageView;
import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;

import unnamed.ResourceIds3;

public abstract class AbstractFormView extends AbstractFrameLayout {
    private final String TAG = "AbstractFormView";

    protected AbstractImageView mMustFillIndicator;
    protected AbstractTextView mLabel;

    public AbstractFormView(@NonNull Context context) {
        super(context);
        initView(null);
    }

    public AbstractFormView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public AbstractFormView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * Inflation must come first because findViews searches the inflated children. findViews must
     * come before initStyleable because the attribute pass calls setMustFillIn, setLabelText and
     * setEnabled, which all touch the found views. This runs inside the superclass constructor, so
     * subclass fields set in findViews must have no field initializers, or those initializers
     * would reset them afterwards.
     */
    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        findViews();
        initStyleable(attrs);
    }

    /**
     * Subclasses that override this must call super first, so that mLabel and mMustFillIndicator
     * are set before their own lookups run.
     */
    @CallSuper
    protected void findViews() {
        mLabel = getLabelViewInParent();
        mMustFillIndicator = getMustFillIndicatorViewInParent();
    }

    protected abstract int getLayoutId();

    protected abstract AbstractTextView getLabelViewInParent();

    protected abstract AbstractImageView getMustFillIndicatorViewInParent();

    /**
     * With null attrs, as from the one-argument constructor, the defaults apply: not must-fill,
     * the label text left as the layout sets it, and enabled.
     */
    private void initStyleable(AttributeSet attrs) {
        TypedArray tArray = getContext().obtainStyledAttributes(attrs, ResourceIds3.styleable.AbstractFormView);

        boolean mustFill = tArray.getBoolean(ResourceIds3.styleable.AbstractFormView_mustFill, false);
        String labelText = tArray.getString(ResourceIds3.styleable.AbstractFormView_labelText);
        boolean enabled = tArray.getBoolean(ResourceIds3.styleable.AbstractFormView_android_enabled, true);

        tArray.recycle();

        setMustFillIn(mustFill);
        if (labelText != null) {
            setLabelText(labelText);
        }
        setEnabled(enabled);
    }

    public void setLabelText(String text) {
        mLabel.setText(text);
    }

    public void setMustFillIn(boolean isMustFill) {
        if (isMustFill) {
            mMustFillIndicator.setVisibility(VISIBLE);
        } else {
            mMustFillIndicator.setVisibility(GONE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mLabel.setEnabled(enabled);
        mMustFillIndicator.setEnabled(enabled);
    }
}
