/*
 * Builds a search-box style button entirely in code. Every constructor funnels into the
 * three-argument one. That constructor applies the search background drawable, equal left and
 * right padding, and vertically centred single-line grey text cut off with an ellipsis. It also
 * puts a search icon drawable at the left edge. All sizes, colours and the icon glyph are looked
 * up through ResourceUtils at construction time.
 */
package com.alibaba.android.dingtalkui.button;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import unnamed.IconDrawable;
import unnamed.ResourceIds3;
import unnamed.ResourceUtils;

public class DtSearchButton extends AppCompatButton {
    public DtSearchButton(Context context) {
        this(context, null);
    }

    public DtSearchButton(Context context, AttributeSet attrs) {
        // Uses the theme's textViewStyle rather than a button style as the default, so theme
        // button styling is not applied under the settings made below.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DtSearchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 设置背景样式
        setBackgroundDrawable(ResourceUtils.getDrawable(ResourceIds3.Drawables.ui_common_search_bg));

        // 左右边距
        setPadding(ResourceUtils.getDimensionOffset(ResourceIds3.Dimens.dp14), 0,
                ResourceUtils.getDimensionOffset(ResourceIds3.Dimens.dp14), 0);

        // 设置对齐方式
        setGravity(Gravity.CENTER_VERTICAL);

        // 设置文字
        setTextColor(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_level3_base_color));
        // The dimension is already a pixel offset, so COMPLEX_UNIT_PX stops setTextSize from
        // scaling it again as sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionOffset(ResourceIds3.Dimens.dp16));
        setSingleLine(true);
        setLines(1);
        // With single-line mode, overlong text is cut at the end with an ellipsis instead of
        // wrapping or scrolling.
        setEllipsize(TextUtils.TruncateAt.END);

        // 处理图标
        IconDrawable drawable = new IconDrawable(ResourceUtils.getString(ResourceIds3.Strings.icon_search),
                ResourceUtils.getColor(ResourceIds3.Colors.ui_common_level3_base_color));
        // The icon is given the same 16dp size as the text, because
        // setCompoundDrawablesWithIntrinsicBounds bounds a drawable by its intrinsic width and
        // height.
        drawable.intrinsicHeight = ResourceUtils.getDimensionOffset(ResourceIds3.Dimens.dp16);
        drawable.intrinsicWidth = ResourceUtils.getDimensionOffset(ResourceIds3.Dimens.dp16);
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        setCompoundDrawablePadding(ResourceUtils.getDimensionOffset(ResourceIds3.Dimens.dp8));
    }
}
