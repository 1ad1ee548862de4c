/*
 * Text view for a single tab that centres its title, caps its width, and switches between a larger
 * one-line size and a smaller two-line size depending on whether the title fits, re-checking
 * whenever its text or size changes. Text colour toggles between a selected colour, which can be a
 * supplied skin colour, and an unselected one.
 */
package com.alibaba.android.dingtalkui.navigate.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import unnamed.ResourceUtils;
import unnamed.UiResources;

class TabItemTextView extends AppCompatTextView {
    private static final String TAG = "TabItemTextView";

    /**
     * Field initializers run after the superclass constructor, so resources are already available
     * here.
     */
    private final int MAX_WIDTH_PX = getResources().getDimensionPixelOffset(UiResources.dimen.ui_common_navigate_tab_item_max_width);

    private ColorStateList mSelectSkinColor;
    private Paint mTextPaint;

    public TabItemTextView(Context context) {
        super(context);
        initView();
    }

    public TabItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TabItemTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Resolved once when the class loads and shared by every tab.
     */
    private static final int LARGE_SIZE = ResourceUtils.getDimensionOffset(UiResources.dimen.ui_common_subhead_text_size);
    private static final int SMALL_SIZE = ResourceUtils.getDimensionOffset(UiResources.dimen.ui_common_footnote_text_size);

    private void initView() {
        setGravity(Gravity.CENTER);

        //文字最大只显示两行，多余的用...代替
        setMaxLines(2);
        setEllipsize(TextUtils.TruncateAt.END);

        setMaxWidth(MAX_WIDTH_PX);

        setOneRowTextSize();
        setUnSelectedColor();

        //文字左右两边的padding
        final int paddingHorizontal = getContext().getResources().getDimensionPixelOffset(UiResources.dimen.ui_common_navigate_tab_item_padding_horizontal);
        setPadding(paddingHorizontal, 0, paddingHorizontal, 0);

        mTextPaint = new Paint();
        // Copied after the large size is applied, so this paint keeps measuring at the one-line
        // size even after the view switches to the small size.
        mTextPaint.set(getPaint());
    }

    private void setOneRowTextSize() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, LARGE_SIZE);
    }

    private void setTwoRowTextSize() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, SMALL_SIZE);
    }

    public void setSelectSkinColor(ColorStateList color) {
        this.mSelectSkinColor = color;
    }

    public void setSelectedColor() {
        if (mSelectSkinColor == null) {
            // Without a skin colour, selected text falls back to a fixed colour resource.
            setTextColor(getResources().getColor(UiResources.color.ui_common_blue1_color));
        } else {
            setTextColor(mSelectSkinColor);
        }
    }

    public void setUnSelectedColor() {
        setTextColor(ResourceUtils.getColor(UiResources.color.ui_common_level1_base_color));
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Refits with the current width; before the first layout this is 0 and refitText does
        // nothing, leaving onSizeChanged to refit later.
        refitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refitText(getText().toString(), getWidth());
    }

    /**
     * 设置字体大小，以便可以放得下指定的文字
     */
    public void refitText(String text, int textWidth) {

        if (textWidth > 0) {
            // Padding on both sides comes off the view width to give the room the text actually
            // has.
            final int availableTextWidth = textWidth - getPaddingLeft() - getPaddingRight();

            //先按照 一行极限放置
            setOneRowTextSize();
            setMaxLines(1);
            // E.g. a 200px tab with 12px padding each side has 176px; a title measuring 190px at
            // the large size switches to the small size on two lines, ending with an ellipsis if
            // still too long.
            if (mTextPaint.measureText(text) > availableTextWidth) {
                setTwoRowTextSize();
                setMaxLines(2);
            }
            invalidate();
        }
    }
}
