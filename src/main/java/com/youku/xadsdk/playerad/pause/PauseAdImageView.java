/*
 * Image pause ad view. inflate builds the pause layout and finds the render view and the key hint
 * views, and init asks the render view to load the resource path as an image. When loading
 * succeeds, the view tells the presenter the show started, makes the ad visible and sets
 * mHasLoaded so that release reports the end. A load error is passed on to the presenter
 * unchanged.
 */
package com.youku.xadsdk.playerad.pause;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.zalmefen.ad.widget.AdRenderView;

import unnamed.R;

public class PauseAdImageView extends BasePauseAdView {
    private static final String TAG = "PauseAdImageView";

    public PauseAdImageView(@NonNull Context context, @NonNull ViewGroup container, @NonNull AdvInfo info, @NonNull AdvItem item, @NonNull String resPath, @NonNull PauseAdContract.Presenter presenter) {
        super(context, container, info, item, resPath, presenter);
    }

    @Override
    protected void inflate() {
        // Inflated without a parent; BasePauseAdView.show attaches it to the container afterwards.
        mAdView = LayoutInflater.from(mContext).inflate(R.layout.xadsdk_layout_plugin_pause, null);
        mAdRenderView = mAdView.findViewById(R.id.ad_img);
        mAdHitLayout = mAdView.findViewById(R.id.pause_ad_layout_hint);
        mKeyBackImg = mAdView.findViewById(R.id.media_img_key_back);
        mKeyBackTxt = mAdView.findViewById(R.id.txt_dec_hide);
        mKeyUpImg = mAdView.findViewById(R.id.media_img_key_up);
        mKeyUpTxt = mAdView.findViewById(R.id.txt_dec_see_detail);
    }

    @Override
    protected void init() {
        initImage();
    }

    private void initImage() {
        mAdRenderView.prepareAsync(0, mResPath, "img", new AdRenderView.PreparedListener() {
            @Override
            public void onPrepared(int sessionId) {
                // The check skips callbacks that arrive after release has set mAdView to null, so
                // a released ad is never reported as started or marked loaded.
                if (mAdView != null) {
                    mPresenter.onShowStart();
                    mAdView.setVisibility(View.VISIBLE);
                    mHasLoaded = true;
                }
            }

            // Unlike onPrepared, this path does not check mAdView, so the error reaches the
            // presenter even after release.
            public void onFail(final int error) {
                mPresenter.onLoadFailed(error);
            }
        });
    }
}
