/*
 * Builds a small colored tag label: initView reads the tagTheme, tagSize and text attributes, maps
 * the two integers to a ButtonTheme and a SizeSpec, wraps them in a ButtonDrawables and hands it
 * to setStyle, which pushes colors, size and padding onto the view. The held ButtonDrawables in
 * mStyle is the shared state: setTheme and setSize each swap one half of it, rebuild it and run
 * setStyle again. Every constructor goes through initView, so mStyle is set before any caller can
 * reach those two methods.
 */
package com.alibaba.android.dingtalkui.widget.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;

import unnamed.BlueButtonTheme;
import unnamed.ButtonDrawables;
import unnamed.ButtonTheme;
import unnamed.GreenButtonTheme;
import unnamed.LargeSizes;
import unnamed.NeutralButtonTheme;
import unnamed.OrangeButtonTheme;
import unnamed.R;
import unnamed.RedButtonTheme;
import unnamed.ResourceUtils;
import unnamed.SizeSpec;
import unnamed.SmallSizes;

public class DtTagView extends AbstractTextView {

    /**
     * Used as both left and right padding by setStyle; it is resolved once, when the class is
     * initialized, and shared by every instance.
     */
    private static final int PADDING_HORIZONTAL = ResourceUtils.getDimensionOffset(R.dimen.dp2);

    /**
     * Set by initView in every constructor; setTheme and setSize change this same object in place.
     */
    private ButtonDrawables mStyle;

    public DtTagView(Context context) {
        super(context);
        // With null attrs the lookups fall back to 0 unless the theme supplies values, giving the
        // blue theme and small size with no text.
        initView(null);
    }

    public DtTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public DtTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {

        TypedArray tArray = getContext().obtainStyledAttributes(attrs, R.styleable.DtTagView);
        int themeType = tArray.getInt(R.styleable.DtTagView_tagTheme, 0);
        int sizeType = tArray.getInt(R.styleable.DtTagView_tagSize, 0);
        String text = tArray.getString(R.styleable.DtTagView_android_text);
        // The three values are already copied into locals, so the array can be recycled before
        // they are used.
        tArray.recycle();

        // A missing or empty android:text leaves the text the base constructor set untouched.
        if (!TextUtils.isEmpty(text)) setText(text);

        ButtonTheme theme;

        // Values 1 to 4 pick green, orange, red and neutral; 0 and any unmapped value, for example
        // 7, fall to blue.
        switch (themeType) {
            case 1:
                theme = new GreenButtonTheme();
                break;
            case 2:
                theme = new OrangeButtonTheme();
                break;
            case 3:
                theme = new RedButtonTheme();
                break;
            case 4:
                theme = new NeutralButtonTheme();
                break;
            default:
                theme = new BlueButtonTheme();
                break;
        }
        SizeSpec sizeSpec;
        // Only 0 gives the small sizes; every other value, for example 1 or 5, gives the large
        // ones.
        switch (sizeType) {
            case 0:
                sizeSpec = new SmallSizes();
                break;
            default:
                sizeSpec = new LargeSizes();
                break;
        }
        ButtonDrawables style = new ButtonDrawables(theme, sizeSpec);
        setStyle(style);
    }

    /**
     * Replaces the held style and applies its background, text colors and text size in raw pixels,
     * zero vertical padding, and a height cap from the style.
     */
    public void setStyle(ButtonDrawables style) {
        mStyle = style;
        setBackgroundDrawable(style.getBackground());
        setTextColor(style.getTextColors());
        setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getPadding());
        setPadding(PADDING_HORIZONTAL, 0, PADDING_HORIZONTAL, 0);
        setMaxHeight(style.getHeight());
    }

    public ButtonDrawables getStyle() {
        return mStyle;
    }

    /**
     * Mutates the object getStyle returns rather than making a new one; the field is assigned
     * before build so the rebuild uses the new theme.
     */
    public void setTheme(ButtonTheme theme) {
        ButtonDrawables style = getStyle();
        style.theme = theme;
        style.build();
        setStyle(style);
    }

    /**
     * Same flow as setTheme: assign the size, rebuild, then reapply through setStyle.
     */
    public void setSize(SizeSpec size) {
        ButtonDrawables style = getStyle();
        style.size = size;
        style.build();
        setStyle(style);
    }

    // The enabled state is ignored on purpose.
    @Override
    public void setEnabled(boolean enabled) {
    }
}
