/*
 * A notice bar view that inflates a layout holding an icon-font icon, a content text view and a
 * close button container, then lets callers restyle it from a NoticeBarStyle and attach click
 * handlers. Every constructor runs initView, which inflates, looks up the three children and sets
 * foreground drawables on the bar and the close button. setStyle, setText and the listener setters
 * all act on the children found there, so they depend on initView having finished.
 */
package com.alibaba.android.dingtalkui.bar.notice;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.android.dingtalkui.widget.base.AbstractFrameLayout;

import unnamed.NoticeBarStyle;
import unnamed.ResourceIds3;

/**
 * desc:通知条
 */

public class DtNoticeBar extends AbstractFrameLayout {

    private static final String TAG = "DtNoticeBar";

    private DtIconFontTextView mIcon;
    private TextView mContent;
    private FrameLayout mCloseBtn;

    public DtNoticeBar(Context context) {
        super(context);
        initView();
    }

    public DtNoticeBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DtNoticeBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Order matters: the layout must be inflated before findViews can locate children, and
     * mCloseBtn is only non-null after findViews, so its foreground is set last.
     */
    private void initView() {
        bindLayout();
        findViews();
        setForeground(getResources().getDrawable(ResourceIds3.Drawables._ui_private_notice_bar_fg));
        mCloseBtn.setForeground(getResources().getDrawable(ResourceIds3.Drawables._ui_private_close_btn_fg));
    }

    /**
     * Inflates with attachToRoot true, so the layout's root goes directly under this bar.
     * Subclasses may override this or getLayoutId, but findViews casts the views with the three
     * ids to these types, so a replacement layout must provide them.
     */
    protected void bindLayout() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
    }

    private void findViews() {
        mIcon = (DtIconFontTextView) findViewById(ResourceIds3.Ids.if_icon);
        mContent = (TextView) findViewById(ResourceIds3.Ids.tv_content);
        mCloseBtn = (FrameLayout) findViewById(ResourceIds3.Ids.fl_close);
    }

    @LayoutRes
    protected int getLayoutId() {
        return ResourceIds3.Layouts._ui_private_notice_bar_layout;
    }

    public void setStyle(NoticeBarStyle style) {
        Resources resources = getResources();
        setBackgroundColor(resources.getColor(style.getBackgroundColorRes()));
        mIcon.setText(resources.getString(style.getIconTextRes()));
        mIcon.setTextColor(resources.getColor(style.getIconColorRes()));
        mContent.setTextColor(resources.getColor(style.getTextColorRes()));
        // A non-closable style both disables the close button and hides it with GONE, so it takes
        // no space in the bar.
        if (style.isClosable()) {
            mCloseBtn.setEnabled(true);
            mCloseBtn.setVisibility(VISIBLE);
        } else {
            mCloseBtn.setEnabled(false);
            mCloseBtn.setVisibility(GONE);
        }
    }

    public void setText(String text) {
        mContent.setText(text);
    }

    /**
     * A null listener is ignored rather than clearing an earlier one, so a bar click handler that
     * is already set can't be removed through this method.
     */
    public void setBarOnClickListener(OnClickListener onClickListener) {
        if (onClickListener != null) {
            this.setOnClickListener(onClickListener);
        }
    }

    public void setCloseButtonOnClickListener(OnClickListener onClickListener) {
        if (onClickListener != null) {
            this.mCloseBtn.setOnClickListener(onClickListener);
        }
    }
}
