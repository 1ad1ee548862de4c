/*
 * Draws the custom insertion ad as a native view inside the player container and forwards its
 * lifecycle events to the presenter. inflate builds the layout and finds the image view.
 * updateView sizes and places that image by scaling the FloatAdLocInfo coordinates from the
 * reference screen size to the container's current size. display only makes the image visible, and
 * getRsPath returns the resource path given at construction.
 */
package com.youku.xadsdk.playerad.custom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.widget.AdReleativeLayout;
import com.youku.xadsdk.playerad.common.BaseFloatNativeView;

import unnamed.R;

/**
 * 基于原生方式的自定义插播广告View
 */
public class CustomAdNativeView extends BaseFloatNativeView implements CustomAdContract.View {

    private static final String TAG = "CustomAdNativeView";

    private CustomAdContract.Presenter mPresenter;

    private String mResPath;

    public CustomAdNativeView(@NonNull Context context, @NonNull ViewGroup container, @NonNull AdvInfo advInfo,
                              @NonNull AdvItem advItem, String resPath, @NonNull CustomAdContract.Presenter presenter) {
        super(context, container, advInfo, advItem);
        mPresenter = presenter;
        mResPath = resPath;
    }

    @Override
    public void inflate() {
        // Inflated without a parent; the base class's size-change listener is attached to the root
        // layout.
        mAdView = (AdReleativeLayout) LayoutInflater.from(mViewContainer.getContext())
                .inflate(R.layout.xadsdk_layout_plugin_custom, null);
        mAdRenderView = mAdView.findViewById(R.id.adImg);
        mAdView.setOnSizeChangeListener(onSizeChangeListener);

    }

    @Override
    public void updateView() {
        if (!isAvailableView()) {
            LogUtils.e(TAG, "view is not available");
        } else {
            LogUtils.d(TAG, "updateView");

            // Uses the container's current size; before layout this is 0, which makes every
            // computed edge 0.
            int parentWidth = mViewContainer.getWidth();
            int parentHeight = mViewContainer.getHeight();

            int left;
            int top;
            int right;
            int bottom;
            // 宽/高为负时向左/向上展开
            if (mAdvItem.getFloatAdLocInfo().getAdWidth() < 0) {
                right = mAdvItem.getFloatAdLocInfo().getXCoord() * parentWidth
                        / mAdvItem.getFloatAdLocInfo().getScreenWidth();
                left = (mAdvItem.getFloatAdLocInfo().getXCoord() + mAdvItem.getFloatAdLocInfo().getAdWidth()) * parentWidth
                        / mAdvItem.getFloatAdLocInfo().getScreenWidth();
            } else {
                left = mAdvItem.getFloatAdLocInfo().getXCoord() * parentWidth
                        / mAdvItem.getFloatAdLocInfo().getScreenWidth();
                right = (mAdvItem.getFloatAdLocInfo().getXCoord() + mAdvItem.getFloatAdLocInfo().getAdWidth()) * parentWidth
                        / mAdvItem.getFloatAdLocInfo().getScreenWidth();
            }

            // A negative height means the ad extends upward from y, with the same scaling as the
            // horizontal case.
            if (mAdvItem.getFloatAdLocInfo().getAdHeight() < 0) {
                bottom = mAdvItem.getFloatAdLocInfo().getYCoord() * parentHeight
                        / mAdvItem.getFloatAdLocInfo().getScreenHeight();
                top = (mAdvItem.getFloatAdLocInfo().getYCoord() + mAdvItem.getFloatAdLocInfo().getAdHeight()) * parentHeight
                        / mAdvItem.getFloatAdLocInfo().getScreenHeight();
            } else {
                top = mAdvItem.getFloatAdLocInfo().getYCoord() * parentHeight
                        / mAdvItem.getFloatAdLocInfo().getScreenHeight();
                bottom = (mAdvItem.getFloatAdLocInfo().getYCoord() + mAdvItem.getFloatAdLocInfo().getAdHeight()) * parentHeight
                        / mAdvItem.getFloatAdLocInfo().getScreenHeight();
            }

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mAdRenderView.getLayoutParams();
            layoutParams.width = right - left;
            layoutParams.height = bottom - top;
            // The position is set through the left and bottom margins; the top margin stays 0.
            // Example: container height 540, bottom 500 gives a bottom margin of 40.
            layoutParams.setMargins(left, 0, 0, parentHeight - bottom);
            mAdRenderView.requestLayout();
        }
    }

    @Override
    public void onShow() {
        LogUtils.d(TAG, "onShow");
        // The base class handles onShow first, then the presenter is notified.
        super.onShow();
        mPresenter.onShow();
    }

    @Override
    public void onLoadFailed(int code) {
        // Only forwards to the presenter; the base class is not called.
        mPresenter.onLoadFailed(code);
    }

    @Override
    public void display() {
        LogUtils.d(TAG, "display");
        // Only changes visibility; size and position come from updateView.
        mAdRenderView.setVisibility(View.VISIBLE);
    }

    @Override
    public String getRsPath() {
        LogUtils.d(TAG, "getRsPath " + mResPath);
        return mResPath;
    }
}
