/*
 * Defines an image button for adding an annex that shows the annex icon font glyph in the theme
 * color. Two icon drawables are built once at construction: one at full color and one translucent.
 * Touch events swap between them before passing the event on to the parent class.
 */
package com.alibaba.android.dingtalkui.form.privatewidget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alibaba.android.dingtalkui.widget.base.AbstractImageButton;

import unnamed.ColorUtils;
import unnamed.IconDrawable;
import unnamed.ResourceIds3;

/**
 * 添加附件按钮，按下时图标变为半透明
 */
public class FormAddAnnexButton extends AbstractImageButton {

    /**
     * Both icons use this color resource, so the pressed icon differs from the normal one only in
     * alpha.
     */
    private static final int COLOR_NORMAL_ID = ResourceIds3.Colors.ui_common_theme_bg_color;

    private IconDrawable mNormalIcon;
    private IconDrawable mPressIcon;

    public FormAddAnnexButton(Context context) {
        super(context);
        initView();
    }

    public FormAddAnnexButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FormAddAnnexButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        Resources resources = getResources();
        mNormalIcon = new IconDrawable(resources.getString(ResourceIds3.Strings.icon_annex),
                resources.getColor(COLOR_NORMAL_ID));
        // Same glyph as the normal icon, with its color passed through
        // ColorUtils.withAlphaFraction at 0.4f.
        mPressIcon = new IconDrawable(resources.getString(ResourceIds3.Strings.icon_annex),
                ColorUtils.withAlphaFraction(resources.getColor(COLOR_NORMAL_ID), 0.4f));

        // Starts in the normal state, so the button looks unpressed before any touch arrives.
        setImageDrawable(mNormalIcon);
    }

    /**
     * The icon is swapped before the super call, so the visual state follows the gesture whatever
     * the parent class returns. Because ACTION_MOVE is ignored, a finger that slides off the
     * button keeps the pressed icon until UP or CANCEL arrives.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 这里不做ACTION_MOVE的处理
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setImageDrawable(mPressIcon);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setImageDrawable(mNormalIcon);
                break;
        }
        return super.onTouchEvent(event);
    }
}
