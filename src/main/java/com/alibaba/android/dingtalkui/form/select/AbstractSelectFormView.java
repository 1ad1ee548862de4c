/*
 * Provides the base for selectable form rows that end in an arrow indicator. Construction reads
 * the optional arrowDirection attribute and applies it only when it is non-zero. findViews, which
 * subclasses extend, resolves the indicator through getIndicatorInParent. Typed getters cast the
 * shared label, must-fill, and indicator fields to their concrete widget types. setEnabled is
 * forwarded to the arrow.
 */
package com.alibaba.android.dingtalkui.form.select;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.form.AbstractFormView;
import com.alibaba.android.dingtalkui.form.privatewidget.FormLabelTextView;
import com.alibaba.android.dingtalkui.widget.base.AbstractImageView;
import com.alibaba.android.dingtalkui.widget.image.DtArrowView;
import com.alibaba.android.dingtalkui.widget.image.DtRedAsteriskView;

import unnamed.ResourceIds3;

public abstract class AbstractSelectFormView
        extends AbstractFormView {


    /**
     * Holds whatever getIndicatorInParent returns. getArrowIndicator casts it to DtArrowView, so
     * subclasses must return that type.
     */
    protected AbstractImageView mIndicator;


    public AbstractSelectFormView(@NonNull Context context) {
        super(context);
        initView(null);
    }

    public AbstractSelectFormView(@NonNull Context context,
                                  @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public AbstractSelectFormView(@NonNull Context context,
                                  @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        initStyleable(attrs);
    }

    @Override
    protected void findViews() {
        super.findViews();
        // Subclasses supply the view. If they return null, later calls to setArrowDirection and
        // setEnabled fail.
        mIndicator = getIndicatorInParent();
    }

    private void initStyleable(AttributeSet attrs) {
        // With null attrs, as from the one-argument constructor, obtainStyledAttributes yields
        // defaults, so arrowDirection reads 0.
        final TypedArray tArray = getContext()
                .obtainStyledAttributes(attrs,
                        ResourceIds3.Styleables.AbstractSelectFormView);

        final int arrowDirection =
                tArray.getInteger(ResourceIds3.Styleables.AbstractSelectFormView_arrowDirection,
                        0);


        // The TypedArray is recycled as soon as the value is read, before any view calls that
        // could throw.
        tArray.recycle();

        // 0 为默认方向，无需设置
        if (arrowDirection != 0) {
            // This dereferences mIndicator, so findViews must already have run whenever a non-zero
            // direction is given in XML.
            setArrowDirection(arrowDirection);
        }
    }

    public void setArrowDirection(int direction) {
        getArrowIndicator().setArrowDirection(direction);
    }


    protected abstract AbstractImageView getIndicatorInParent();

    protected final FormLabelTextView getLabel() {
        // The cast fails with ClassCastException if a subclass's label view is not a
        // FormLabelTextView.
        return (FormLabelTextView) mLabel;
    }

    protected final DtRedAsteriskView getMustFillIndicator() {
        return (DtRedAsteriskView) mMustFillIndicator;
    }

    protected final DtArrowView getArrowIndicator() {
        return (DtArrowView) mIndicator;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps the arrow's enabled look in step with the row. mIndicator must be set, or this
        // call throws.
        getArrowIndicator().setEnabled(enabled);
    }
}
