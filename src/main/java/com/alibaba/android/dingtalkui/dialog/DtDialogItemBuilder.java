/*
 * Describes one dialog list row: its title, its text style and the enabled and highlighted flags.
 * DtCommonDialogListAdapter reads these directly through package access. Every flag starts true
 * and the style starts as a DefaultTextStyle.
 */
package com.alibaba.android.dingtalkui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import unnamed.DefaultTextStyle;
import unnamed.TextStyle;

public class DtDialogItemBuilder {

    private Context context; // Item上下文
    /**
     * Package-private so the adapter in this package can read it without a getter.
     */
    String title; // 内容项标题
    @Nullable
    TextStyle textStyle; // 文字样式

    boolean enabled; // 是否可点击，默认可点击

    // 是否高亮显示title颜色，不高亮时使用置灰颜色
    boolean highlighted;
    private boolean dismissOnClick; // 点击此Item后是否dismiss弹窗
    private boolean showDivider; // 是否展示底部分割线

    public DtDialogItemBuilder(@NonNull Context context) {
        this.context = context;
        this.textStyle = new DefaultTextStyle();
        this.dismissOnClick = true;
        this.enabled = true;
        this.highlighted = true;
        this.showDivider = true;
    }

}
