/*
 * A RecyclerView that lays photos out in a vertical, non-reversed grid with a fixed column count.
 * Every constructor installs the same grid layout manager right after the superclass is built.
 */
package com.alibaba.android.dingtalkui.form.image;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.widget.base.AbstractRecyclerView;

class FormPhotoGroup extends AbstractRecyclerView {

    /**
     * 单行的图片控件的个数
     */
    private final int columnCount = 5;

    public FormPhotoGroup(Context context) {
        super(context);
        initLayoutManager();
    }

    public FormPhotoGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayoutManager();
    }

    public FormPhotoGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutManager();
    }

    /**
     * With five columns, twelve adapter items fill rows of 5, 5 and 2, flowing left to right and
     * then down.
     */
    private void initLayoutManager() {
        // 生成LayoutManager
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount, GridLayoutManager.VERTICAL, false);
        // 设置LayoutManager
        setLayoutManager(layoutManager);
    }
}
