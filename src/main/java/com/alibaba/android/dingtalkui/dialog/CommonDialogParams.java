/*
 * Holds the inputs for building a dialog: context, content items, an optional title resource,
 * action sheet items and cancelability. Both lists start empty rather than null.
 */
package com.alibaba.android.dingtalkui.dialog;

import android.content.Context;

import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于弹窗的构造数据类
 */
public class CommonDialogParams {
    public Context context; // 弹窗上下文
    public List<DtDialogItemBuilder> items; // 内容项Items
    /**
     * Null means no title resource was given.
     */
    public Integer titleResId; // 标题资源id
    public List<DtActionSheetItemBuilder> actionSheetItems; // 内容项Items
    public boolean cancelable; // 是否能够取消

    public CommonDialogParams(Context context) {
        items = new ArrayList<>();
        titleResId = null;
        actionSheetItems = new ArrayList<>();
        this.context = context;
        this.cancelable = true; // 弹窗默认可以取消
    }
}
