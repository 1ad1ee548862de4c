package com.alibaba.android.dingtalkui.actionsheet;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import unnamed.ActionSheetStyle;
import unnamed.DefaultActionSheetStyle;

/**
 * The internal data structure of action sheet item
 */

public class DtActionSheetItemBuilder {
    /**
     * item title
     */
    public String title;

    /**
     * 脚注内容，默认为NULL
     */
    public String footnote;

    /**
     * 左侧图标icon font编码，默认为NULL
     */
    public String iconText;

    /**
     * 是否有脚注
     */
    public boolean hasFootnote = false;

    /**
     * 是否有左侧图标
     */
    public boolean hasIcon = false;

    /**
     * ActionSheetItem的样式，默认为{@link DefaultActionSheetStyle}
     *
     */
    @NonNull
    public final ActionSheetStyle getStyle() {
        // Never returns null. A null style is replaced by a new DefaultActionSheetStyle and kept,
        // so the adapter reads style resources without a check.
        if (style == null) {
            style = new DefaultActionSheetStyle();
        }

        return style;
    }

    /**
     * Starts with a default instance, so getStyle normally returns it unchanged.
     */
    @Nullable
    private ActionSheetStyle style = new DefaultActionSheetStyle();

    /**
     * item是否可点击.
     * 默认可以点击
     */
    public boolean enabled = true;

    /**
     * 是否使用默认颜色
     */
    public boolean useDefaultColor = true;

    /**
     * clicking on item should dismiss actionsheet or not
     *
     * default value: true
     */
    private boolean dismissOnClick = true;

    /**
     * 是否可点击，默认为可点击
     */
    public boolean clickable = true;

    /**
     * 构建器的上下文
     */
    private Context context;


    /**
     * Constructor
     * @param context ui context
     */
    public DtActionSheetItemBuilder(@NonNull Context context) {
        // The context is stored but not read anywhere in this class.
        this.context = context;
    }

}
