/*
 * Pull-to-refresh header that scales a still image with the pull distance and plays a one-shot
 * frame animation while refreshing. Below refreshRatio, onUIPositionChange scales the still image
 * up to full size and shows PULL; at or above it, only the text changes to RELEASE.
 * onUIRefreshBegin installs and starts a fresh AnimationDrawable. reset (called from onUIReset and
 * onUIRefreshPrepare) and onDtUIRefreshComplete both put the still frame back. Header text changes
 * only when a HeaderTextContent is set.
 */
package com.alibaba.android.dingtalkui.ptr;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.PullHeader;
import unnamed.PullIndicator;
import unnamed.ResourceIds;
import unnamed.ResourceUtils;

public class DtPull2RefreshHeaderWithSanduo extends LinearLayout implements PullHeader {

    private DtPullToRefreshLayout.HeaderTextContent mHeaderTextContent;

    private TextView mHeaderTextView;

    private ImageView mHeaderImage;

    public DtPull2RefreshHeaderWithSanduo(Context context) {
        this(context, null);
    }

    public DtPull2RefreshHeaderWithSanduo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View.inflate(getContext(), ResourceIds.layout._ui_pull_refresh_layout_header_with_sanduo, this);
        setPadding(0, ResourceUtils.getDimensionOffset(ResourceIds.dimen.dp16), 0, ResourceUtils.getDimensionOffset(ResourceIds.dimen.dp16));

        mHeaderImage = (ImageView) findViewById(ResourceIds.id.ptr_header_image);

        mHeaderTextView = (TextView) findViewById(ResourceIds.id.ptr_header_text);
    }

    @Override
    public void setHeaderTextContent(DtPullToRefreshLayout.HeaderTextContent headerTextContent) {
        mHeaderTextContent = headerTextContent;

    }

    public void onDtUIRefreshComplete() {
        // Completion only restores the still frame; unlike reset, it leaves the scale and the
        // header text as they are.
        mHeaderImage.setBackgroundResource(ResourceIds.drawable.pull_refresh_sanduo_22);
    }

    @Override
    public void reset() {
        // Scale is restored first because it keeps whatever value the last below-threshold pull
        // position gave it.
        mHeaderImage.setScaleX(1);
        mHeaderImage.setScaleY(1);
        mHeaderImage.setBackgroundResource(ResourceIds.drawable.pull_refresh_sanduo_22);
        if (mHeaderTextContent != null) {
            mHeaderTextContent.updateText(mHeaderTextView, DtPullToRefreshLayout.HeaderTextContent.State.PULL);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        reset();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        reset();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Scale is forced back to 1 because the pull may have left the image smaller.
        mHeaderImage.setScaleX(1);
        mHeaderImage.setScaleY(1);

        // The animation is fetched and set to play once on every refresh, so it stops on its last
        // frame instead of looping.
        AnimationDrawable frameAnim = (AnimationDrawable) getResources().getDrawable(ResourceIds.drawable.pull_refresh_head_sanduo_drawable);
        frameAnim.setOneShot(true);
        mHeaderImage.setBackgroundDrawable(frameAnim);
        frameAnim.start();

        if (mHeaderTextContent != null) {
            mHeaderTextContent.updateText(mHeaderTextView, DtPullToRefreshLayout.HeaderTextContent.State.LOADING);
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PullIndicator ptrIndicator) {
        if (status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            // At or above the threshold, the image keeps its last scale and frame, and only the
            // text changes.
            if (ptrIndicator.getPullRatio() >= ptrIndicator.refreshRatio) {
                if (mHeaderTextContent != null) {
                    mHeaderTextContent.updateText(mHeaderTextView, DtPullToRefreshLayout.HeaderTextContent.State.RELEASE);
                }
            } else {
                mHeaderImage.setBackgroundResource(ResourceIds.drawable.pull_refresh_sanduo_22);
                // Example: at ratio 0.6 the image is drawn at 60% of its size; Math.min caps any
                // ratio of 1 or more at full size.
                float scale = Math.min(ptrIndicator.getPullRatio(), 1);
                mHeaderImage.setScaleX(scale);
                mHeaderImage.setScaleY(scale);
                if (mHeaderTextContent != null) {
                    mHeaderTextContent.updateText(mHeaderTextView, DtPullToRefreshLayout.HeaderTextContent.State.PULL);
                }
            }
        }
    }

}
