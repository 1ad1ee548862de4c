/*
 * A single-row list item with a right-side action: it inflates its own layout and fills the
 * inherited view fields (title, avatars, divider, action area) plus its own right text, red bubble
 * and title block. After the base class reads its attributes, onCreateView reads this class's XML
 * attributes into the right text and the bubble. relayoutAvatar anchors the title block to the
 * right of whichever avatar is in use. onCreateView uses rightTextView without a null check, so it
 * relies on bindView having filled it first; the public setters skip quietly when a view is
 * missing.
 */
package com.alibaba.android.dingtalkui.list.single;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.bubble.DtRedBubble;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.android.dingtalkui.list.base.AbsSingleActionListItemView;

import unnamed.ResourceIds3;

public class DtL1ActionItemView extends AbsSingleActionListItemView {

    /**
     * 右侧文字
     */
    private TextView rightTextView;

    /**
     * 小红点
     */
    private DtRedBubble redDotView;

    /**
     * 标题部分布局
     */
    private View layoutTitle;


    public DtL1ActionItemView(Context context) {
        super(context);
    }

    public DtL1ActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL1ActionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindView() {
        // With attachToRoot set to true, inflate returns this view itself, so each findViewById
        // below searches the children just added.
        View thisView = LayoutInflater.from(getContext()).inflate(ResourceIds3.layout._ui_private_list_single_arrow, this, true);
        rootView = thisView.findViewById(ResourceIds3.id.root_view);
        titleView = (TextView) thisView.findViewById(ResourceIds3.id.text_title);
        layoutTitle = thisView.findViewById(ResourceIds3.id.layout_title);
        rightTextView = (TextView) thisView.findViewById(ResourceIds3.id.text_righttext);
        redDotView = (DtRedBubble) thisView.findViewById(ResourceIds3.id.iv_red_dot);
        dividerView = thisView.findViewById(ResourceIds3.id.bottom_divider);
        imgAvatarView = (ImageView) thisView.findViewById(ResourceIds3.id.img_avatar);
        iconfontAvatarView = (DtIconFontTextView) thisView.findViewById(ResourceIds3.id.iconfont_avatar);
        rightActionView = (TextView) thisView.findViewById(ResourceIds3.id.ic_action);
        rightActionLayout = thisView.findViewById(ResourceIds3.id.layout_action);
        rightDivider = thisView.findViewById(ResourceIds3.id.right_divider);

    }

    @Override
    protected void onCreateView(AttributeSet attrs, int defStyleAttr) {
        // The superclass handles its own attributes first; only then are this class's attributes
        // applied.
        super.onCreateView(attrs, defStyleAttr);
        if (attrs != null) {
            // The TypedArray is a pooled resource and is recycled below once all three values are
            // read.
            TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceIds3.styleable.DtL1ActionItemView);
            if (a != null) {
                // An attribute left out of the XML yields null here, so the right text stays
                // empty.
                String subTitle = a.getString(ResourceIds3.styleable.DtL1ActionItemView_list_right_text);
                rightTextView.setText(subTitle);
                // Defaults to false, and the hidden bubble uses GONE so it takes up no space in
                // the row.
                boolean showRedDot = a.getBoolean(ResourceIds3.styleable.DtL1ActionItemView_list_bubble_visible, false);
                safeSetVisibility(redDotView, showRedDot ? VISIBLE : GONE);
                // The bubble text is set even when the bubble is hidden, so making it visible
                // later shows this text.
                setRedDotText(a.getString(ResourceIds3.styleable.DtL1ActionItemView_bubble_text));
                a.recycle();
            }
        }
    }

    /**
     * 重新计算头像相对位置
     */
    @Override
    protected void relayoutAvatar(){
        //最外层布局为RelativeLayout，所以这里强转为RelativeLayout.LayoutParams
        // avatarType 1 为图标头像，2 为图片头像
        if (avatarType == 1) {
            // addRule replaces any earlier RIGHT_OF anchor, so switching from one avatar type to
            // the other re-anchors the title rather than stacking rules; any other avatarType
            // leaves the params as they are.
            RelativeLayout.LayoutParams thisLayoutParams = (RelativeLayout.LayoutParams) layoutTitle.getLayoutParams();
            thisLayoutParams.addRule(RelativeLayout.RIGHT_OF, ResourceIds3.id.iconfont_avatar);
            // Setting the params again is what requests a new layout with the changed rule.
            layoutTitle.setLayoutParams(thisLayoutParams);
        } else if (avatarType == 2) {
            RelativeLayout.LayoutParams thisLayoutParams = (RelativeLayout.LayoutParams) layoutTitle.getLayoutParams();
            thisLayoutParams.addRule(RelativeLayout.RIGHT_OF, ResourceIds3.id.img_avatar);
            layoutTitle.setLayoutParams(thisLayoutParams);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setRedDotVisibility(int visiable) {
        safeSetVisibility(redDotView, visiable);
    }

    public void setRedDotText(String text) {
        if (redDotView != null) {
            redDotView.setText(text);
        }
    }

    public void setRightText(String text) {
        if (rightTextView != null) {
            rightTextView.setText(text);
        }
    }

    public void setRightText(int resId) {
        if (rightTextView != null) {
            rightTextView.setText(resId);
        }
    }


}
