/*
 * Base view for a pause ad. show() has the subclass build its view tree, attaches it to the
 * container, may reveal key hints and tell the presenter which keys are active, then has the
 * subclass start loading content. Subclasses must set mAdView and the hint views in inflate(), and
 * init() runs after the view is attached. Subclasses set mHasLoaded once content is shown, and
 * only then does release() report the end of the show to the presenter before detaching the view
 * and clearing the render view.
 */
package com.youku.xadsdk.playerad.pause;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.widget.AdRenderView;

import unnamed.AdUiConfig;
import unnamed.ViewUtils2;

public abstract class BasePauseAdView implements PauseAdContract.View {

    private static final String TAG = "BasePauseAdView";

    protected Context mContext;
    protected ViewGroup mViewContainer;
    protected AdvInfo mAdvInfo;
    protected AdvItem mAdvItem;
    protected String mResPath;

    protected View mAdView;
    protected PauseAdContract.Presenter mPresenter;
    protected AdRenderView mAdRenderView;
    protected boolean mHasLoaded;
    protected LinearLayout mAdHitLayout;
    protected ImageView mKeyBackImg;
    protected TextView mKeyBackTxt;
    protected ImageView mKeyUpImg;
    protected TextView mKeyUpTxt;

    public BasePauseAdView(@NonNull Context context, @NonNull ViewGroup container, @NonNull AdvInfo info, @NonNull AdvItem item, @NonNull String resPath, @NonNull PauseAdContract.Presenter presenter) {
        mContext = context;
        mViewContainer = container;
        mAdvInfo = info;
        mAdvItem = item;
        mResPath = resPath;
        mPresenter = presenter;
    }

    @Override
    public void show() {
        // inflate() must set mAdView before this point, because the next line hands it to addView.
        inflate();
        mViewContainer.addView(mAdView);
        // Key hints and key handling are turned on only when the UI show type is 0; in any other
        // type the hints keep their layout visibility and the presenter flags are not touched.
        if (AdUiConfig.uiShowType == 0) {
            // TextUtils.isEmpty covers both null and empty, so without a navigation URL the up
            // hint stays hidden and up-key handling is not enabled.
            if (!TextUtils.isEmpty(mAdvItem.getNavUrl())) {
                mPresenter.setCanClickUp(true);
                ViewUtils2.setViewVisibility(mKeyUpImg, View.VISIBLE);
                ViewUtils2.setViewVisibility(mKeyUpTxt, View.VISIBLE);
            }
            mPresenter.setCanClickBack(true);
            ViewUtils2.setViewVisibility(mAdHitLayout, View.VISIBLE);
            ViewUtils2.setViewVisibility(mKeyBackImg, View.VISIBLE);
            ViewUtils2.setViewVisibility(mKeyBackTxt, View.VISIBLE);
        }
        // init() runs last, after the view is in the container and the hints are set.
        init();
    }

    protected abstract void inflate();

    protected abstract void init();

    @Override
    public void release() {
        if (mAdView != null) {
            LogUtils.d(TAG, "mViewContainer = " + mViewContainer + ", mAdView = " + mAdView);
            // onShowEnd is reported only if content actually loaded, and the flag is cleared so a
            // second release does not report it again.
            if (mHasLoaded) {
                mPresenter.onShowEnd();
                mHasLoaded = false;
            }
            mViewContainer.removeView(mAdView);
        }
        if (mAdRenderView != null) {
            mAdRenderView.clear();
        }
        // Clearing mAdView makes a repeated release skip the removal, and lets subclass load
        // callbacks that check mAdView see that the ad is gone.
        mAdView = null;
    }

    @Override
    public void onScreenModeChange() {
    }

}
