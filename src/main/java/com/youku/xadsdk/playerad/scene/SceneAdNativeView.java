/*
 * Renders a floating scene ad in the player container. inflate builds the layout and hides the ad
 * label for marketing items. updateView places the image using the ad's coordinates on a reference
 * screen, scaled to the container's current size. Shown and load-failed events are forwarded to
 * the presenter given at construction.
 */
package com.youku.xadsdk.playerad.scene;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.widget.AdReleativeLayout;
import com.youku.xadsdk.playerad.common.BaseFloatNativeView;

import unnamed.R;

public class SceneAdNativeView extends BaseFloatNativeView implements SceneAdContract.View {
    private static final String TAG = "SceneAdNativeView";
    private SceneAdContract.Presenter mPresenter;

    public SceneAdNativeView(@NonNull Context context, @NonNull ViewGroup viewContainer,
                             @NonNull AdvInfo advInfo, @NonNull AdvItem advItem, @NonNull SceneAdContract.Presenter presenter) {
        super(context, viewContainer, advInfo, advItem);
        mPresenter = presenter;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void inflate() {
        // Inflated with a null parent. The render view is the adImg image, whose size and margins
        // updateView sets later.
        mAdView = (AdReleativeLayout) LayoutInflater.from(mViewContainer.getContext()).inflate(R.layout.xadsdk_layout_plugin_scene, null);
        mAdRenderView = mAdView.findViewById(R.id.adImg);

        // 营销广告隐藏广告角标
        if (mAdvItem != null) {
            // A getIsMarketAd value of 1 hides the bottom ad label with GONE, so it takes no
            // space. Any other value shows it, and with a null item the label keeps its layout
            // default.
            int visible = 1 == mAdvItem.getIsMarketAd() ? View.GONE : View.VISIBLE;
            mAdView.findViewById(R.id.xadsdk_bottom_ad_label).setVisibility(visible);
        }
        mAdView.setOnSizeChangeListener(onSizeChangeListener);
    }

    @Override
    public void updateView() {
        // Ad width, ad height and both reference screen sides must be positive, so calcForLOT
        // never divides by zero. Otherwise the image keeps its current layout and only an error is
        // logged.
        if (isAvailableView() && isValidLocInfo(mAdvItem.getFloatAdLocInfo())) {
            LogUtils.d(TAG, "updateView");
            Rect rect = calcForLOT();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mAdRenderView.getLayoutParams();
            layoutParams.width = rect.right - rect.left;
            layoutParams.height = rect.bottom - rect.top;
            // Only the left and bottom margins are set, measured from the container's left and
            // bottom edges. E.g. container height 1080 and rect bottom 225 give a bottom margin of
            // 855.
            layoutParams.setMargins(rect.left, 0, 0, mViewContainer.getHeight() - rect.bottom);

            mAdRenderView.requestLayout();
        } else {
            LogUtils.e(TAG, "view is not available");
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        mPresenter.onShow();
    }

    @Override
    public void onLoadFailed(int errorCode) {
        // The base class is not called here; failure handling is left to the presenter.
        mPresenter.onLoadFailed(errorCode);
    }

    @Override
    public void onVideoStart() {
    }

    /**
     * A null locInfo is invalid. The x and y coordinates are not checked, so zero offsets pass.
     */
    private boolean isValidLocInfo(FloatAdLocInfo locInfo) {
        boolean isAvailable = false;
        if (locInfo != null) {
            int width = locInfo.getAdWidth();
            int height = locInfo.getAdHeight();
            int screenWidthInit = locInfo.getScreenWidth();
            int data_h = locInfo.getScreenHeight();
            if (width > 0 && height > 0 && screenWidthInit > 0 && data_h > 0) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }

    /**
     * Maps the ad rectangle from the reference screen into container pixels. Only one axis is
     * scaled directly; the other side is derived from the ad's own aspect ratio, so the image is
     * never stretched. The result is an empty Rect when the ad size is not positive.
     */
    private Rect calcForLOT() {
        Rect imgRc = new Rect();
        int w = mViewContainer.getWidth();
        int h = mViewContainer.getHeight();
        int imageW = mAdvItem.getFloatAdLocInfo().getAdWidth();
        int imageH = mAdvItem.getFloatAdLocInfo().getAdHeight();

        int data_w = mAdvItem.getFloatAdLocInfo().getScreenWidth();
        int data_h = mAdvItem.getFloatAdLocInfo().getScreenHeight();
        int imgScreenX = mAdvItem.getFloatAdLocInfo().getXCoord();
        int imgScreenY = mAdvItem.getFloatAdLocInfo().getYCoord();


        // E.g. container 1920x1080, reference 1280x720, ad 200x100 at (100,50): both have the
        // same aspect ratio, so width is scaled: left 150, right 450, height 100*300/200=150,
        // top 75, bottom 225.
        boolean isCalculateH = (long) w * data_h > (long) data_w * h;
        if (imageH > 0 && imageW > 0) {
            if (isCalculateH) {
                imgRc.top = h * imgScreenY / data_h;
                imgRc.bottom = h * (imgScreenY + imageH) / data_h;
                imageW = imageW * (imgRc.bottom - imgRc.top) / imageH;
                imgRc.left = w * imgScreenX / data_w;
                imgRc.right = imgRc.left + imageW;
            } else {
                imgRc.left = w * imgScreenX / data_w;
                imgRc.right = w * (imgScreenX + imageW) / data_w;
                imageH = imageH * (imgRc.right - imgRc.left) / imageW;
                imgRc.top = h * imgScreenY / data_h;
                imgRc.bottom = imgRc.top + imageH;
            }
        }
        return imgRc;
    }
}
