/*
 * Renders the default image-and-text bottom floating ad inside the player's container. inflate
 * builds the view from the layout, and updateView sizes the image to the ad view's width. Show and
 * load-failure events are passed up to the presenter, which starts exposure tracking or records
 * the failure and clears the ad.
 */
package com.youku.xadsdk.playerad.bottom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.widget.AdReleativeLayout;
import com.youku.xadsdk.playerad.common.BaseFloatNativeView;

import unnamed.R;

/**
 * 缺省样式的图文浮层广告
 */
public class BottomFloatingAdNativeView extends BaseFloatNativeView implements BottomFloatingAdContract.View {

    private static final String TAG = "BottomFloatingAdNativeView";

    private BottomFloatingAdContract.Presenter mPresenter;

    public BottomFloatingAdNativeView(@NonNull Context context,
                                      @NonNull ViewGroup viewContainer,
                                      @NonNull AdvInfo advInfo,
                                      @NonNull AdvItem advItem,
                                      @NonNull BottomFloatingAdContract.Presenter presenter) {
        super(context, viewContainer, advInfo, advItem);
        mPresenter = presenter;
    }

    @Override
    public void inflate() {
        LogUtils.d(TAG, "inflate");
        mAdView = (AdReleativeLayout) LayoutInflater.from(mViewContainer.getContext()).inflate(
                R.layout.xadsdk_layout_plugin_bottom_floating, null);
        mAdRenderView = mAdView.findViewById(R.id.adImg);

        if (null != mAdvItem) {
            // Market ads (flag 1) hide the ad label, and all others show it.
            int visibility = (mAdvItem.getIsMarketAd() == 1) ? android.view.View.GONE : android.view.View.VISIBLE;
            mAdView.findViewById(R.id.xadsdk_bottom_ad_label).setVisibility(visibility);
        }
        mAdView.setOnSizeChangeListener(onSizeChangeListener);
    }

    @Override
    public void updateView() {
        if (!isAvailableView()) {
            LogUtils.e(TAG, "view is not available");
            return;
        }
        LogUtils.d(TAG, "updateView");

        ViewGroup.LayoutParams lp = mAdRenderView.getLayoutParams();
        // The image takes the full width of the ad view and a height in a 1280:288 ratio.
        // Multiplying before the integer division keeps precision, so a width of 720 gives 720 *
        // 288 / 1280 = 162.
        lp.width = mAdView.getWidth();
        // 按 1280x288 的比例计算高度
        lp.height = mAdView.getWidth() * 288 / 1280;
        mAdRenderView.requestLayout();
    }

    @Override
    public void onShow() {
        // The base handling runs first, then the presenter starts exposure tracking for the item.
        super.onShow();
        mPresenter.onShow();
    }

    @Override
    public void onLoadFailed(int errorCode) {
        mPresenter.onLoadFailed(errorCode);
    }
}
