/*
 * Draws a checkbox as an icon-font text view that shows one of two icon strings and colors it by
 * the checked and enabled state. initView loads default colors, overrides them from XML
 * attributes, registers the checked color as the skin color, renders once and installs a click
 * handler that flips the state. renderCheckState is the single place that maps state to text and
 * color; clicks, setChecked, setEnabled and renderSkin all end in it. The icon setters only store
 * values, which show on the next render.
 */
package com.alibaba.android.dingtalkui.widget.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;

import unnamed.ColorSkinAttr;
import unnamed.ResourceIds3;

public class DtIconfontCheckbox extends DtIconFontTextView {

    /**
     * Icon-font strings for each state; either stays null unless set from XML or a setter, and
     * renderCheckState passes it to setText as is.
     */
    private String mCheckIconStr;
    private String mUnCheckIconStr;

    /**
     * Four colors, one for each pair of checked and enabled state; renderCheckState picks exactly
     * one per render.
     */
    private int mCheckEnableColor;
    private int mCheckDisableColor;
    private int mUnCheckEnableColor;
    private int mUnCheckDisableColor;

    /**
     * Single source of truth for the checked state; read by renderCheckState and flipped by
     * clicks.
     */
    private boolean mChecked = false;

    /**
     * Receives every toggle made by a click, but not changes made through setChecked.
     */
    private CompoundButton.OnCheckedChangeListener mListener;

    private Context mContext;

    public DtIconfontCheckbox(Context context) {
        super(context);
        initView(context, null);
    }

    public DtIconfontCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public DtIconfontCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        mContext = context;

        mCheckEnableColor = context.getResources().getColor(ResourceIds3.color.ui_common_blue1_color);
        mUnCheckEnableColor = context.getResources().getColor(ResourceIds3.color.ui_common_level2_base_color);
        // The disabled colors start equal to the enabled ones so that a view with no XML
        // attributes shows the same color whether enabled or not.
        mCheckDisableColor = mCheckEnableColor;
        mUnCheckDisableColor = mUnCheckEnableColor;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds3.styleable.DtIconfontCheckbox);

            mCheckIconStr = ta.getString(ResourceIds3.styleable.DtIconfontCheckbox_check_icon);
            mUnCheckIconStr = ta.getString(ResourceIds3.styleable.DtIconfontCheckbox_uncheck_icon);

            mCheckEnableColor = ta.getColor(ResourceIds3.styleable.DtIconfontCheckbox_check_color, mCheckEnableColor);
            mUnCheckEnableColor = ta.getColor(ResourceIds3.styleable.DtIconfontCheckbox_uncheck_color, mUnCheckEnableColor);
            // The fallback is the enable color just read, not the resource default. For example,
            // if only check_color is set to red, check_disable_color also becomes red.
            mCheckDisableColor = ta.getColor(ResourceIds3.styleable.DtIconfontCheckbox_check_disable_color, mCheckEnableColor);
            mUnCheckDisableColor = ta.getColor(ResourceIds3.styleable.DtIconfontCheckbox_uncheck_disable_color,
                mUnCheckEnableColor);

            // The initial checked state comes from the standard android:checked attribute and is
            // false when it is absent.
            mChecked = ta.getBoolean(ResourceIds3.styleable.DtIconfontCheckbox_android_checked, false);
            ta.recycle();
        }

        // Records the checked-enabled color under the skin_color key, which renderSkin reads back
        // in skin mode.
        mSkinAttributes.addAttr("skin_color", ColorStateList.valueOf(mCheckEnableColor));

        // Render before the click listener exists so the first frame already shows the XML state.
        renderCheckState();

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mChecked = !mChecked;

                renderCheckState();

                if (mListener != null) {
                    // Passes null as the button argument because this view is not a
                    // CompoundButton, so listeners must rely only on the boolean.
                    mListener.onCheckedChanged(null, mChecked);
                }
            }
        });
    }

    /**
     * Updates state without calling renderCheckState. The new icon appears on the next click,
     * setChecked, setEnabled or renderSkin.
     */
    public void setCheckIconfont(String iconfont, int color) {
        mCheckIconStr = iconfont;
        mCheckEnableColor = color;
    }

    public void setCheckIconfont(String iconfont, int color, int disableColor) {
        mCheckIconStr = iconfont;
        mCheckEnableColor = color;
        mCheckDisableColor = disableColor;
    }

    public void setUncheckIconfont(String iconfont, int color) {
        mUnCheckIconStr = iconfont;
        mUnCheckEnableColor = color;
    }

    public void setUncheckIconfont(String iconfont, int color, int disableColor) {
        mUnCheckIconStr = iconfont;
        mUnCheckEnableColor = color;
        mUnCheckDisableColor = disableColor;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mListener = listener;
    }

    private void renderCheckState() {
        // 设置checkbox图标文本
        String iconStr = mChecked ? mCheckIconStr : mUnCheckIconStr;
        // A null icon string for the current state is handed straight to setText.
        setText(iconStr);

        // icon字体颜色
        int color = mChecked ? (isEnabled() ? mCheckEnableColor : mCheckDisableColor)
            : (isEnabled() ? mUnCheckEnableColor : mUnCheckDisableColor);
        // Example: checked and disabled selects mCheckDisableColor; unchecked and enabled selects
        // mUnCheckEnableColor.
        setTextColor(color);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        // 刷新
        renderCheckState();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Call super first so that isEnabled inside renderCheckState already returns the new
        // value.
        super.setEnabled(enabled);
        renderCheckState();
    }

    @Override
    public void renderSkin() {
        if (!isSupportSkin()) {
            // Outside skin mode this resets the checked-enabled color to the resource default,
            // discarding any color set from XML or a setter.
            mCheckEnableColor = mContext.getResources().getColor(ResourceIds3.color.ui_common_blue1_color);
            renderCheckState();
        } else {
            ColorSkinAttr colorAttr = mSkinAttributes.getAttr("skin_color");
            // If the skin color is absent, the current colors and rendering are kept unchanged.
            if (colorAttr != null && colorAttr.getColorStateList() != null) {
                mCheckEnableColor = colorAttr.getColorStateList().getDefaultColor();
                renderCheckState();
            }
        }
    }
}
