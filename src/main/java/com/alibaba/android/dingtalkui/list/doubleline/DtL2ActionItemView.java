/*
 * A two-line list row with a right-hand action area that can also show a red-dot bubble and a
 * short right-side text. bindView inflates the layout into this view and fills the view fields
 * shared with the base class, plus this class's own bubble and right-text fields. onCreateView
 * then applies the XML attributes for the bubble and the text. It dereferences bubbleView and
 * rightTextView directly, so it relies on bindView having assigned them first. The public setters
 * guard against null and only forward values to those two child views.
 */
package com.alibaba.android.dingtalkui.list.doubleline;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.bubble.DtRedBubble;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.android.dingtalkui.list.base.AbsDoubleActionListItemView;

import unnamed.ResourceIds3;

/**
 * 右侧为红点小气泡的双行列表项
 */
public class DtL2ActionItemView extends AbsDoubleActionListItemView {

    /**
     * 红点气泡
     */
    private DtRedBubble bubbleView;
    /**
     * 右侧文字
     */
    private TextView   rightTextView;

    public DtL2ActionItemView(Context context) {
        super(context);
    }

    public DtL2ActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL2ActionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindView() {
        // With attachToRoot set to true, inflate returns this view, so every lookup below searches
        // this view's own children. Each ID must exist in the layout, or its field stays null.
        View view = LayoutInflater.from(getContext()).inflate(ResourceIds3.layout._ui_private_list_double_arrow, this, true);
        rootView = view.findViewById(ResourceIds3.id.root_view);
        titleView = (TextView)view.findViewById(ResourceIds3.id.text_title);
        contentTextView = (TextView)view.findViewById(ResourceIds3.id.text_content);
        dividerView = view.findViewById(ResourceIds3.id.bottom_divider);
        imgAvatarView = (ImageView)view.findViewById(ResourceIds3.id.img_avatar);
        iconfontAvatarView = (DtIconFontTextView)view.findViewById(ResourceIds3.id.iconfont_avatar);
        layoutContent = view.findViewById(ResourceIds3.id.layout_content);
        rightActionView = (TextView)view.findViewById(ResourceIds3.id.ic_action);
        rightActionLayout = view.findViewById(ResourceIds3.id.layout_action);
        bubbleView = (DtRedBubble)view.findViewById(ResourceIds3.id.red_bubble);
        rightTextView = (TextView)view.findViewById(ResourceIds3.id.right_text);
        captionView = (TextView)view.findViewById(ResourceIds3.id.text_caption);
        rightDivider = view.findViewById(ResourceIds3.id.right_divider);

    }

    @Override
    protected void onCreateView(AttributeSet attributeSet, int defStyleAttr) {
        super.onCreateView(attributeSet, defStyleAttr);
        // A view built from code with no AttributeSet skips all attribute handling, so the bubble
        // and the right text keep whatever state the layout gives them.
        if (attributeSet != null){
            TypedArray ta = getContext().obtainStyledAttributes(attributeSet, ResourceIds3.styleable.DtL2ActionItemView);
            if (ta != null){
                // The default is false, so the bubble is GONE unless XML sets list_bubble_visible
                // to true.
                boolean showRedDot = ta.getBoolean(ResourceIds3.styleable.DtL2ActionItemView_list_bubble_visible, false);
                bubbleView.setVisibility(showRedDot ? VISIBLE : GONE);
                bubbleView.setText(ta.getString(ResourceIds3.styleable.DtL2ActionItemView_bubble_text));
                // getText rather than getString is used here, so styled text in the attribute
                // keeps its spans.
                rightTextView.setText(ta.getText(ResourceIds3.styleable.DtL2ActionItemView_list_right_text));
                // Recycling returns the TypedArray to the framework for reuse, so no attribute may
                // be read from ta after this line.
                ta.recycle();
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The base class handles its own views, and the right text is then enabled or disabled to
        // match, for example so it can be drawn in a disabled style.
        super.setEnabled(enabled);
        safeSetEnable(rightTextView, enabled);
    }

    /**
     * 设置红点气泡显示
     */
    public void setRedDotVisibility(int visibility){
        // Takes View.VISIBLE, INVISIBLE or GONE, and does nothing if the bubble was not found in
        // the layout.
        safeSetVisibility(bubbleView, visibility);
    }

    /**
     * 设置红点气泡显示文本
     */
    public void setRedDotText(String text){
        if (bubbleView != null){
            bubbleView.setText(text);
        }
    }


    /**
     * 设置右侧文本
     */
    public void setRightText(String text){
        if (rightTextView != null){
            rightTextView.setText(text);
        }
    }

    /***
     * 设置右侧显示的文本
     */
    public void setRightText(int res) {
        if (rightTextView != null) {
            rightTextView.setText(res);
        }
    }
}
