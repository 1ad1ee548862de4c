/*
 * Form row for file attachments that finds an add button and a vertical RecyclerView in its
 * layout; callers plug in the click handler and the list adapter. Enabling or disabling the row
 * also covers the add button, on top of the label and marker handled by the base class.
 */
package com.alibaba.android.dingtalkui.form.annex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.android.dingtalkui.form.image.AbstractImageFormView;
import com.alibaba.android.dingtalkui.form.privatewidget.FormAddAnnexButton;
import com.alibaba.android.dingtalkui.widget.base.AbstractImageView;
import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;

import unnamed.AnnexListAdapter;
import unnamed.ResourceIds3;

/**
 * 文件表单
 */
public class DtAnnexFormView extends AbstractImageFormView {

    private FormAddAnnexButton mAddAnnexButton;
    private RecyclerView mAnnexList;

    public DtAnnexFormView(@NonNull Context context) {
        super(context);
        initView();
    }

    public DtAnnexFormView(@NonNull
                               Context context, @Nullable
                               AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DtAnnexFormView(@NonNull
                               Context context, @Nullable
                               AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs after the base constructor has finished. By then findViews has already set mAnnexList,
     * so the list is ready to take a layout manager.
     */
    private void initView() {
        mAnnexList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Called from the base constructor, before this class's constructor body runs. The found views
     * are kept because these fields have no initializers.
     */
    @Override
    protected void findViews() {
        super.findViews();
        mAddAnnexButton = (FormAddAnnexButton) findViewById(ResourceIds3.id.aab_add);
        mAnnexList = (RecyclerView) findViewById(ResourceIds3.id.rv_annex);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds3.layout._ui_private_form_file_annex_layout;
    }

    @Override
    protected AbstractTextView getLabelViewInParent() {
        return (AbstractTextView) findViewById(ResourceIds3.id.label_level1);
    }

    @Override
    protected AbstractImageView getMustFillIndicatorViewInParent() {
        return (AbstractImageView) findViewById(ResourceIds3.id.rav_must_fill);
    }

    public void setAddAnnexOnClickListener(View.OnClickListener l) {
        mAddAnnexButton.setOnClickListener(l);
    }

    /**
     * The adapter decides which attachment rows the list shows.
     */
    public void setAnnexAdapter(AnnexListAdapter adapter) {
        mAnnexList.setAdapter(adapter);
    }

    /**
     * The base attribute pass calls this during construction. That works because findViews has
     * already assigned mAddAnnexButton by then.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mAddAnnexButton.setEnabled(enabled);
    }

}
