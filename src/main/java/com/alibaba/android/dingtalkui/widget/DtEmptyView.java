/*
 * Shows a placeholder page with an optional icon-font glyph, an image, a title, detail text, a
 * link and a button, all inflated from one layout into this FrameLayout. Each show method sets
 * every part in turn and then makes the view visible. hide makes the view GONE and empties every
 * part, including the link and button listeners, so nothing stale appears on the next show. The
 * text setters hide their view when the text is null or empty, but the button turns INVISIBLE
 * instead, so it keeps its space in the layout.
 */
package com.alibaba.android.dingtalkui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.android.dingtalkui.widget.button.DtButton;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.ResourceIds;
import unnamed.ViewUtils2;

/**
 * 空白页
 */
public class DtEmptyView extends FrameLayout {

    /**
     * 图片类别 网络异常
     */
    public static final int IMAGE_TYPE_NET_ERROR = 1;
    /**
     * 图片类别 无权限
     */
    public static final int IMAGE_TYPE_NO_PERMISSION = 2;
    /**
     * 图片类别 页面出错
     */
    public static final int IMAGE_TYPE_PAGE_ERROR = 3;
    /**
     * 图片类别 正常
     */
    public static final int IMAGE_TYPE_NONE = 0;

    /**
     * Child views are looked up once in init. The text, link and button setters check their view
     * for null first, so a layout without one of these ids only loses that part.
     */
    private DtIconFontTextView mIcon;
    private ImageView mImage;
    private TextView mTitleTextView;
    private TextView mDetailTextView;
    private TextView mLinkTextView;
    protected DtButton mButton;

    public DtEmptyView(Context context) {
        this(context, null);
    }

    public DtEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors land here. init must run after super so that getContext() is
     * available.
     */
    public DtEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // With attachToRoot set to true, the inflated children become direct children of this
        // FrameLayout, and the findViewById calls below can reach them.
        LayoutInflater.from(getContext())
                .inflate(ResourceIds.layout._ui_private_empty_view, this, true);
        mIcon = (DtIconFontTextView) findViewById(ResourceIds.id.empty_view_icon);
        mImage = (ImageView) findViewById(ResourceIds.id.empty_view_image);
        mTitleTextView = (TextView) findViewById(ResourceIds.id.empty_view_title);
        mDetailTextView = (TextView) findViewById(ResourceIds.id.empty_view_detail);
        mLinkTextView = (TextView) findViewById(ResourceIds.id.empty_view_link);
        mButton = (DtButton) findViewById(ResourceIds.id.empty_view_button);
    }

    /**
     * 显示空白页
     */
    public void showCommonEmptyView(String iconString, String title, String detail, String buttonString,
                                    View.OnClickListener buttonClickEvent) {
        // The image and link are reset as well, so an error image or a link left by an earlier
        // call does not stay visible under the icon.
        setImage(IMAGE_TYPE_NONE);
        setIconText(iconString);
        setTitleText(title);
        setDetailText(detail);
        setLink(null, null);
        setButton(buttonString, buttonClickEvent);

        show();
    }

    public void showCommonEmptyView(String iconString, String title, String detail) {
        // A null button text makes the button INVISIBLE, and the null listener removes any earlier
        // click handler.
        showCommonEmptyView(iconString, title, detail, null, null);
    }

    /**
     * 显示网络错误
     */
    public void showNetErrorView() {
        setIconText(null);
        setImage(IMAGE_TYPE_NET_ERROR);
        setTitleText(null);
        setDetailText(getContext().getResources().getString(ResourceIds.string.dt_empty_view_net_error));
        // The one-argument setButton changes only the text and visibility. The click listener
        // stays as it was, so the retry action has to be attached with setButtonEvent or an
        // earlier two-argument setButton.
        setButton(getContext().getResources().getString(ResourceIds.string.dt_empty_view_retry));
        setLink(null, null);

        show();
    }

    /**
     * 显示没有权限
     */
    public void showNoPermissionErrorView() {
        setIconText(null);
        setImage(IMAGE_TYPE_NO_PERMISSION);
        setTitleText(null);
        setDetailText(getContext().getResources().getString(ResourceIds.string.dt_empty_view_no_permission));
        setLink(null, null);
        // This view has no button, and the two-argument form also drops any listener left from an
        // earlier show.
        setButton(null, null);

        show();
    }

    /**
     * 显示页面出错
     */
    public void showPageErrorView() {
        setIconText(null);
        setImage(IMAGE_TYPE_PAGE_ERROR);
        setTitleText(null);
        setDetailText(getContext().getResources().getString(ResourceIds.string.dt_empty_view_page_error));
        setLink(null, null);
        // As in showNetErrorView, only the button text changes here. The refresh action comes from
        // a listener set separately.
        setButton(getContext().getResources().getString(ResourceIds.string.dt_empty_view_refresh));

        show();
    }

    /**
     * 显示
     */
    private void show() {
        // show only changes visibility. Callers fill in the content before calling it.
        this.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏
     */
    public void hide() {
        // The view is hidden first. Every part is then cleared, and the button and link lose their
        // listeners.
        this.setVisibility(View.GONE);
        setIconText(null);
        setImage(IMAGE_TYPE_NONE);
        setTitleText(null);
        setDetailText(null);
        setLink(null, null);
        setButton(null, null);
    }

    public boolean isShowing() {
        // INVISIBLE and GONE both count as not showing.
        return this.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置iconfont
     */
    public void setIconText(String iconString) {
        if (mIcon != null) {
            mIcon.setText(iconString);
            // Null and "" both give GONE, so an empty icon takes no space.
            mIcon.setVisibility(TextUtils.isEmpty(iconString) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 设置标题文本,为空时自动缩起该条目
     */
    public void setTitleText(String title) {
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
            mTitleTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 设置详细描述文本,为空时自动缩起该条目
     */
    public void setDetailText(String detailText) {
        if (mDetailTextView != null) {
            mDetailTextView.setText(detailText);
            mDetailTextView.setVisibility(TextUtils.isEmpty(detailText) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 设置按钮文本及响应事件,文本为空时隐藏按钮
     */
    public void setButton(String title, View.OnClickListener buttonClickEvent) {
        if (mButton != null) {
            mButton.setText(title);
            // INVISIBLE, unlike the GONE used by the text setters, keeps the button's space
            // reserved in the layout.
            mButton.setVisibility(TextUtils.isEmpty(title) ? View.INVISIBLE : View.VISIBLE);
            // A null listener removes the previous one.
            mButton.setOnClickListener(buttonClickEvent);
        }
    }

    /**
     * 设置按钮文本,文本为空时隐藏按钮
     */
    private void setButton(String title) {
        if (mButton != null) {
            mButton.setText(title);
            mButton.setVisibility(TextUtils.isEmpty(title) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * 设置按钮点击事件
     */
    public void setButtonEvent(View.OnClickListener buttonClickEvent) {
        // Changes only the listener. The text and visibility stay as the last setButton left them.
        if (mButton != null) {
            mButton.setOnClickListener(buttonClickEvent);
        }
    }

    /**
     * 设置链接点击事件
     */
    public void setLinkEvent(View.OnClickListener linkClickEvent) {
        if (mLinkTextView != null) {
            mLinkTextView.setOnClickListener(linkClickEvent);
        }
    }

    /**
     * 设置链接文本及响应事件
     *
     * @param linkClickEvent 为null时将不会响应事件
     */
    public void setLink(String linkText, View.OnClickListener linkClickEvent) {
        // Text and visibility are handled by ViewUtils2. The listener is still replaced, and null
        // removes it.
        ViewUtils2.setTextOrHide(mLinkTextView, linkText);
        if (mLinkTextView != null) {
            // A null listener clears any earlier handler.
            mLinkTextView.setOnClickListener(linkClickEvent);
        }
    }

    /**
     * 设置链接文本
     */
    private void setLink(String linkText) {
        ViewUtils2.setTextOrHide(mLinkTextView, linkText);
    }

    /**
     * 设置图片
     *
     * @param type 空白页包含的图片种类
     */
    private void setImage(@ImageType int type) {
        // Each of the three error types shows its own drawable. Any other value, including
        // IMAGE_TYPE_NONE, only hides the image and leaves its last drawable in place.
        switch (type) {
            case IMAGE_TYPE_NET_ERROR:
                mImage.setVisibility(View.VISIBLE);
                mImage.setImageResource(ResourceIds.drawable.ic_dingsanduo_net_error);
                break;
            case IMAGE_TYPE_NO_PERMISSION:
                mImage.setVisibility(View.VISIBLE);
                mImage.setImageResource(ResourceIds.drawable.ic_dingsanduo_no_privilege);
                break;
            case IMAGE_TYPE_PAGE_ERROR:
                mImage.setVisibility(View.VISIBLE);
                mImage.setImageResource(ResourceIds.drawable.ic_dingsanduo_page_error);
                break;
            default:
                mImage.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Source retention means this marker is dropped at compile time and nothing checks the value
     * at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageType {

    }

}
