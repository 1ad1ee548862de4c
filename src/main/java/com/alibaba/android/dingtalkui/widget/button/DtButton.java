/*
 * Concrete button built from XML: theme, size, text and a variable color are read from attributes,
 * turned into a ThemeConfig and a SizeConfig, and applied as one ButtonStyle. The variable color
 * is also recorded as a skin attribute. While attached, the button is registered with the skin
 * manager and, when skinning is active, re-themes itself with the skin color.
 */
package com.alibaba.android.dingtalkui.widget.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.skin.DtSkinAttributes;

import unnamed.ButtonStyle;
import unnamed.ColorSkinAttr;
import unnamed.ResourceIds3;
import unnamed.SizeConfig;
import unnamed.SizeConfigFactory;
import unnamed.SkinManager;
import unnamed.SkinObserver;
import unnamed.ThemeConfig;

public class DtButton extends AbstractButton implements SkinObserver {

    private DtSkinAttributes mSkinAttributes;

    public DtButton(Context context) {
        super(context);
        initView(null);
    }

    public DtButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public DtButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        int themeType = 0;
        int sizeType = 0;
        String text = "";
        // Used as the variable color when no attribute supplies one, including with the no-attrs
        // constructor.
        int buttonColor = getResources().getColor(ResourceIds3.color.ui_common_blue1_color);

        if (attrs != null) {
            TypedArray tArray = getContext().obtainStyledAttributes(attrs, ResourceIds3.styleable.DtButton);
            themeType = tArray.getInt(ResourceIds3.styleable.DtButton_ui_buttonTheme, 0);
            sizeType = tArray.getInt(ResourceIds3.styleable.DtButton_ui_buttonSize, 0);
            text = tArray.getString(ResourceIds3.styleable.DtButton_android_text);
            buttonColor = tArray.getColor(ResourceIds3.styleable.DtButton_variable_color, buttonColor);
            tArray.recycle();
        }

        mTextView.setText(text);

        ThemeConfig themeConfig = ThemeFactory.createTheme(themeType);
        // The theme is a fresh instance for each call, so setting the color here affects only this
        // button.
        themeConfig.setVariableColor(buttonColor);
        SizeConfig sizeConfig = SizeConfigFactory.create(sizeType);
        ButtonStyle style = new ButtonStyle(themeConfig, sizeConfig);
        setStyle(style);

        mSkinAttributes = new DtSkinAttributes(getContext(), attrs);
        // The "skin_color" key must match the lookup in renderSkin.
        mSkinAttributes.addAttr("skin_color", ColorStateList.valueOf(themeConfig.getVariableColor()));
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds3.layout._ui_private_button_text_layout;
    }

    @Override
    protected TextView getTextViewInParent() {
        return (TextView) findViewById(ResourceIds3.id.tv);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinManager.Holder.INSTANCE.registerView(this);
        // Rendering right after registering applies any skin that is already active as soon as the
        // button is attached.
        renderSkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinManager.Holder.INSTANCE.unregisterView(this);
        super.onDetachedFromWindow();
    }

    public boolean isSupportSkin() {
        // True only when the shared manager is initialized and this button recorded skin
        // attributes.
        return SkinManager.Holder.INSTANCE.initialized.get() && mSkinAttributes.hasAttrs();
    }

    public void setSupportSkin(boolean support) {
    }

    public void renderSkin() {
        if (isSupportSkin()) {
            ColorSkinAttr colorAttr = mSkinAttributes.getAttr("skin_color");
            if (colorAttr != null) {
                ThemeConfig themeConfig = getTheme();
                // Only the default color of the skin's state list is used; setTheme then rebuilds
                // the style and redraws.
                themeConfig.setVariableColor(colorAttr.getColorStateList().getDefaultColor());
                setTheme(themeConfig);
            }
        }
    }
}
