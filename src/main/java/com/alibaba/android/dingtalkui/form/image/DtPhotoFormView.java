/*
 * A photo-picking form item: it inflates its own layout and binds the label, required-field
 * indicator, add-picture button and photo grid from it. The host can attach a click handler to the
 * button and an adapter to the grid. The enabled state is pushed down to both child widgets so the
 * whole item turns on or off together.
 */
package com.alibaba.android.dingtalkui.form.image;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.android.dingtalkui.form.privatewidget.FormAddPicButton;
import com.alibaba.android.dingtalkui.widget.base.AbstractImageView;
import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;

import unnamed.PhotoAdapter;
import unnamed.R;

/**
 * 选图表单项
 */
public class DtPhotoFormView extends AbstractImageFormView {

    private FormAddPicButton mAddPicButton;

    private FormPhotoGroup mPhotoGroup;

    public DtPhotoFormView(@NonNull Context context) {
        super(context);
    }

    public DtPhotoFormView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DtPhotoFormView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void findViews() {
        // The base class lookups run first, then the two fields below are read from the same
        // inflated layout. The public setters dereference these fields without null checks, so
        // they must not be called before this has run.
        super.findViews();
        mAddPicButton = (FormAddPicButton) findViewById(R.id.apb_add);
        mPhotoGroup = (FormPhotoGroup) findViewById(R.id.pg_photos);
    }

    @Override
    protected int getLayoutId() {
        return R.layout._ui_private_form_image_photo_layout;
    }

    @Override
    protected AbstractTextView getLabelViewInParent() {
        return (AbstractTextView) findViewById(R.id.label_level1);
    }

    @Override
    protected AbstractImageView getMustFillIndicatorViewInParent() {
        return (AbstractImageView) findViewById(R.id.rav_must_fill);
    }

    /**
     * 设置添加图片按钮点击事件
     */
    public void setAddPicOnClickListener(View.OnClickListener clickListener) {
        mAddPicButton.setOnClickListener(clickListener);
    }

    /**
     * 设置图片控件图片集适配器
     */
    public void setPhotoAdapter(PhotoAdapter adapter) {
        mPhotoGroup.setAdapter(adapter);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // View.setEnabled does not cascade to child views, so the button and the grid are updated
        // explicitly.
        super.setEnabled(enabled);
        mAddPicButton.setEnabled(enabled);
        mPhotoGroup.setEnabled(enabled);
    }
}
