/*
 * Shows icon-font glyphs in a TextView and derives pressed and disabled text colors from one base
 * color. Each constructor first records the current text colors as the "skin_color" default, then
 * init replaces them with a three-state list. While the view is attached, it is registered with
 * the SkinManager singleton, and renderSkin can swap in the skin's colors; detaching unregisters
 * it. Accessibility exposure depends on a content description being set.
 */
package com.alibaba.android.dingtalkui.icon;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.skin.DtSkinAttributes;

import unnamed.ColorSkinAttr;
import unnamed.ColorUtils;
import unnamed.IconDrawable;
import unnamed.SkinManager;
import unnamed.SkinObserver;

public class DtIconFontTextView extends TextView implements SkinObserver{

    protected DtSkinAttributes mSkinAttributes;
    /**
     * Skin attributes are created before init so the "skin_color" default keeps the colors from
     * XML or style, not the derived list that init installs afterwards.
     */
    public DtIconFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createSkinAttribute(attrs);
        init(context, attrs);
    }

    public DtIconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createSkinAttribute(attrs);
        init(context, attrs);
    }

    public DtIconFontTextView(Context context) {
        super(context);
        createSkinAttribute(null);
        init(context, null);
    }

    private void createSkinAttribute(AttributeSet attrs) {
        mSkinAttributes = new DtSkinAttributes(getContext(), attrs);
        mSkinAttributes.addAttr("skin_color",getTextColors());
    }

    /**
     * Specify the skin set name
     *
     * @param name skin set name
     */
    public void setSkinAttrGroup(String name) {
        DtSkinAttributes mSkinAttributes = this.mSkinAttributes;
        // A group is stored only while none is set, and the same name again does nothing. A
        // different name is ignored unless the SkinManager config is strict, in which case it
        // throws. Example: "a" then "b" keeps "a", or throws when strict.
        if (!TextUtils.equals(mSkinAttributes.skinGroup, name)) {
            if (mSkinAttributes.skinGroup == null) {
                mSkinAttributes.skinGroup = name == null ? "" : name;
            } else if (SkinManager.Holder.INSTANCE.config.strictMode) {
                // the group may only be set once
                throw new RuntimeException("skin group already been set");
            }
        }
    }

    /**
     * set text color skin id
     *
     * @param skinId the skin key in the skin set
     * @param   defColor default colorStateList if cant map the skinid
     */
    public void setTextColorSkinId(String skinId, ColorStateList defColor) {
        // Replaces the "skin_color" entry recorded at construction; the new colors show only when
        // renderSkin next runs, such as on attach.
        mSkinAttributes.addAttr("skin_color", skinId, defColor);
    }


    private void init(Context context, AttributeSet attrs) {
        int color = getCurrentTextColor();
        setColorlist(color);

    }

    @Override
    public void setTextColor(int color) {
        // After super applies the plain color, setColorlist replaces it with a
        // pressed/enabled/disabled list. That path calls the ColorStateList overload, which is not
        // overridden here, so it does not recurse.
        super.setTextColor(color);
        setColorlist(color);
    }

    private void setColorlist(int color) {
        // alpha 0.4 around 102
        int activate = ColorUtils.withAlphaFraction(color, 0.4f);
        // alpha 0.24 around 61
        int unable = ColorUtils.withAlphaFraction(color, 0.24f);
        createColorStateList(color, activate, unable);
    }
    /**
     * Generate a ColorStateList object use three color and apply it as text color
     *  @param normalColor
     *      Refer to the situation: view.setEnable(true)
     *  @param touchedColor
     *      Refer to the situation: view.setEnable(true) && pressed
     *  @param unableColor
     *      Refer to the situation: view.setEnable(false)
     * */
    private void createColorStateList(int normalColor, int touchedColor, int unableColor) {
        int[] colors = new int[]{touchedColor, normalColor, unableColor};
        int[][] states = new int[3][];
        // Rows are matched first to last, so pressed-and-enabled must come before plain enabled,
        // or a pressed view would take the normal color. The last row matches whenever enabled is
        // absent, so every state gets a color.
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled};
        states[2] = new int[]{-android.R.attr.state_enabled};
        ColorStateList colorList = new ColorStateList(states, colors);
        setTextColor(colorList);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // getTypeface is overridden to return the icon typeface, so this applies the glyph font.
        // renderSkin runs last so the current skin colors take effect as soon as the view is
        // attached.
        setTypeface(getTypeface());
        setIncludeFontPadding(false);
        SkinManager.Holder.INSTANCE.registerView(this);
        renderSkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinManager.Holder.INSTANCE.unregisterView(this);
        super.onDetachedFromWindow();
    }

    @Override
    public Typeface getTypeface() {
        return IconDrawable.loadTypeface();
    }

    @Override
    public boolean isImportantForAccessibility() {
        // 如果没有设置内容描述，则认为不需要对外暴露
        return !TextUtils.isEmpty(getContentDescription()) && super.isImportantForAccessibility();
    }

    public boolean isSupportSkin() {
        // If any condition is false, renderSkin leaves the text colors as they are.
        return SkinManager.Holder.INSTANCE.initialized.get() && mSkinAttributes != null && mSkinAttributes.isSupport();
    }

    public void setSupportSkin(boolean support) {
        if (mSkinAttributes != null) {
            mSkinAttributes.setSupport(support);
        }
    }

    public void renderSkin() {
        if (isSupportSkin()) {
            ColorSkinAttr skinAttr = mSkinAttributes.getAttr("skin_color");
            if (skinAttr != null) {
                // The skin list is applied as given, without the alpha derivation that
                // setTextColor(int) performs; with no "skin_color" entry the current colors stay.
                setTextColor( skinAttr.getColorStateList());
            }
        }
    }

}
