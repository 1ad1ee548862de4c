/*
 * Provides an image button whose every constructor sets a round close icon as its image, colored
 * with the delete-button color resource.
 */
package com.alibaba.android.dingtalkui.widget.image;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.widget.base.AbstractImageButton;

import unnamed.IconDrawable;
import unnamed.ResourceIds3;

public class DtDeleteImageButton extends AbstractImageButton {
    public DtDeleteImageButton(Context context) {
        super(context);
        initView();
    }

    public DtDeleteImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DtDeleteImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The icon is set once at construction, so a later setImageDrawable call replaces it.
     */
    private void initView() {
        Resources resources = getResources();
        IconDrawable icon = new IconDrawable(resources.getString(ResourceIds3.string.icon_roundclose_fill),
            resources.getColor(ResourceIds3.color.ui_common_util_image_button_delete_color));
        setImageDrawable(icon);
    }
}
