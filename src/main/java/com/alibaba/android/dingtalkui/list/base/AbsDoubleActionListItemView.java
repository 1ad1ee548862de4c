/*
 * Builds two-line avatar rows with a right-side action: a text view for label and icon inside a
 * clickable layout, plus an optional divider. onCreateView first lets AbsDoubleListItemView read
 * the content and caption, then applies the action attributes. Hiding the action keeps its space
 * and clears its text and drawable. Row clicks go to rootView when a subclass has bound one.
 */
package com.alibaba.android.dingtalkui.list.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import unnamed.ResourceIds3;

public abstract class AbsDoubleActionListItemView extends AbsDoubleListItemView  {

    protected TextView rightActionView;
    protected View rightDivider;
    protected View rightActionLayout;
    protected View rootView;

    public AbsDoubleActionListItemView(Context context) {
        super(context);
    }

    public AbsDoubleActionListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsDoubleActionListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateView(AttributeSet attrs, int defStyleAttr){
        // The parent reads content and caption text first; the action attributes are skipped
        // entirely when attrs is null.
        super.onCreateView(attrs,defStyleAttr);
        if (attrs == null) {
            return;
        }
        TypedArray ta = getContext().obtainStyledAttributes(attrs, ResourceIds3.styleable.AbsDoubleActionListItemView);
        if (ta != null) {
            // Visibility is applied before the drawable and text, so an action that starts hidden
            // still receives them from XML afterwards; only its layout stays invisible.
            boolean action = ta.getBoolean(ResourceIds3.styleable.AbsDoubleActionListItemView_list_right_action_visible, true);
            setRightActionVisible(action);
            Drawable drawable = ta.getDrawable(ResourceIds3.styleable.AbsDoubleActionListItemView_list_right_action_image);
            if (drawable != null) {
                // Positive intrinsic bounds survive setRightActionDrawable. A drawable reporting
                // -1, as a plain color drawable does, falls back to the shared action size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            setRightActionDrawable(drawable);
            Drawable rd = ta.getDrawable(ResourceIds3.styleable.AbsDoubleActionListItemView_list_right_action_background);
            if (rd != null) {
                rightActionView.setBackgroundDrawable(rd);
            }
            int rc = ta.getColor(ResourceIds3.styleable.AbsDoubleActionListItemView_list_right_action_text_color, -1);
            if (rc != -1) {
                rightActionView.setTextColor(rc);
            }
            float rs = ta.getDimension(ResourceIds3.styleable.AbsDoubleActionListItemView_list_right_action_text_size, 0);
            if(rs > 0) {
                rightActionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rs);
            }
            // A missing text attribute yields null, which clears any text.
            rightActionView.setText(ta.getString(ResourceIds3.styleable.AbsDoubleActionListItemView_list_right_action_text));
            boolean dividerVis = ta.getBoolean(ResourceIds3.styleable.AbsDoubleActionListItemView_list_right_action_divider_visible, false);
            safeSetVisibility(rightDivider, dividerVis ? View.VISIBLE : View.GONE);
            ta.recycle();
        }
    }
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        safeSetEnable(rightActionView,enabled);
        safeSetEnable(rightActionLayout,enabled);
    }

    public void setRightActionVisible(boolean visible){
        if(rightActionLayout != null && rightActionView != null) {
            // INVISIBLE keeps the action's space in the row. Hiding also clears text and drawable,
            // so both must be set again after showing it.
            rightActionLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            if(!visible){
                rightActionView.setText("");
                rightActionView.setCompoundDrawables(null,null,null,null);
            }
        }
    }

    public void setRightActionText(String content){
        if(rightActionView != null){
            rightActionView.setText(content);
        }
    }

    public void setRightActionTextColor(@ColorInt int color) {
        if(rightActionView != null){
            rightActionView.setTextColor(color);
        }
    }

    public void setRightActionTextSize(float size) {
        if(rightActionView != null){
            // Unlike the XML path, which uses pixels, this one-argument setTextSize takes sp.
            rightActionView.setTextSize(size);
        }
    }

    public void setRightActionDrawable(Drawable drawable) {
        if ( drawable!=null) {
            // Zero or negative width or height is replaced by a square of the
            // _ui_private_list_right_action_size dimen, because setCompoundDrawables draws with
            // the existing bounds. Usable bounds are kept.
            if(drawable.getBounds() != null && (drawable.getBounds().width() <= 0 || drawable.getBounds().height() <= 0)) {
                int size = (int)getResources().getDimension(ResourceIds3.dimen._ui_private_list_right_action_size);
                drawable.setBounds(0, 0, size, size);
            }
        }
        if(rightActionView != null){
            // The drawable goes in the left slot, ahead of the action text.
            rightActionView.setCompoundDrawables(drawable, null, null, null);
        }

    }

    public void setRightActionBackgroundDrawable(Drawable drawable){
        if(rightActionView != null){
            rightActionView.setBackgroundDrawable(drawable);
        }
    }

    public void setRightActionClickListener(View.OnClickListener listener){
        if(rightActionLayout != null){
            rightActionLayout.setOnClickListener(listener);
        }
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // When a subclass has bound rootView, row clicks go to it instead of this view.
        if (rootView != null) {
            rootView.setOnClickListener(l);
        } else {
            super.setOnClickListener(l);
        }
    }



}
