/*
 * Form row holding a segmented selector of two or three options. It forwards the items, the
 * selection listener, the selected index and the enabled state to the segment view found in its
 * layout. Item lists of the wrong size are logged and dropped rather than thrown.
 */
package com.alibaba.android.dingtalkui.form.control;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;

import com.alibaba.android.dingtalkui.widget.base.AbstractImageView;
import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;
import com.alibaba.android.dingtalkui.widget.segment.DtSegmentView;

import java.util.List;

import unnamed.ResourceIds3;

public class DtSegmentFormView extends AbstractControlFormView {
    private static final String TAG = "SegmentFormView";
    /**
     * Both bounds are inclusive: setItems accepts a size equal to either one.
     */
    private static final int MAX_ITEM_COUNT = 3;
    private static final int MIN_ITEM_COUNT = 2;

    private DtSegmentView mSegmentView;

    public DtSegmentFormView(@NonNull Context context) {
        super(context);
    }

    public DtSegmentFormView(@NonNull
                                 Context context, @Nullable
                                 AttributeSet attrs) {
        super(context, attrs);
    }

    public DtSegmentFormView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void findViews() {
        super.findViews();
        mSegmentView = (DtSegmentView) findViewById(ResourceIds3.id.sv_seg);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds3.layout._ui_private_form_control_segment_layout;
    }

    @Override
    protected AbstractTextView getLabelViewInParent() {
        return (AbstractTextView) findViewById(ResourceIds3.id.label_level1);
    }

    @Override
    protected AbstractImageView getMustFillIndicatorViewInParent() {
        return (AbstractImageView) findViewById(ResourceIds3.id.rav_must_fill);
    }

    /**
     * Only lists of size 2 or 3 reach the segment view. A null list, or one of size 1 or 4 for
     * example, only logs an error and leaves the current segments unchanged.
     */
    public void setItems(List<String> itemList) {
        if (itemList == null) {
            Log.e(TAG, "setItems: items should not be null!");
        } else {
            final int itemCount = itemList.size();
            if (itemCount < MIN_ITEM_COUNT || itemCount > MAX_ITEM_COUNT) {
                Log.e(TAG, "setItems: ItemList's size must be less than [" + MAX_ITEM_COUNT + "] and more than [" + MIN_ITEM_COUNT + "]!");
            } else {
                mSegmentView.setItems(itemList);
            }
        }
    }

    public void setOnSelectListener(DtSegmentView.OnSelectListener listener) {
        mSegmentView.setOnSelectListener(listener);
    }

    /**
     * Returns the segment view's checked value unchanged.
     */
    public int getSelectedIndex(){
        return mSegmentView.getChecked();
    }

    /**
     * This also runs from the base attribute pass during construction, after findViews has set
     * mSegmentView.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mSegmentView.setEnabled(enabled);
    }
}
