/*
 * Shows a floating native ad view inside a given container. show() runs a fixed sequence: the
 * subclass's inflate() builds mAdView and mAdRenderView, the view is added hidden, updateView()
 * lays it out, and the ad item's resource URL is loaded into the render view. Only when that load
 * succeeds does onShow() make the view visible. Layout is redone through updateView() on screen
 * mode changes and, through the shared size listener, on the main thread after size changes.
 * release() detaches the view and clears the render view.
 */
package com.youku.xadsdk.playerad.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.widget.AdReleativeLayout;
import com.zalmefen.ad.widget.AdRenderView;

public abstract class BaseFloatNativeView implements IView {

    private static final String TAG = "BaseFloatNativeView";

    protected Context mContext;
    protected ViewGroup mViewContainer;
    protected AdReleativeLayout mAdView;
    protected AdRenderView mAdRenderView;
    protected AdvInfo mAdvInfo;
    protected AdvItem mAdvItem;

    public BaseFloatNativeView(@NonNull Context context,
            @NonNull ViewGroup viewContainer,
            @NonNull AdvInfo advInfo, @NonNull AdvItem advItem) {
        mContext = context;
        mViewContainer = viewContainer;
        mAdvInfo = advInfo;
        mAdvItem = advItem;
    }

    public abstract void inflate();

    public abstract void updateView();

    @Override
    public void show() {
        LogUtils.d(TAG, "show");
        inflate();
        mViewContainer.addView(mAdView);
        // Kept invisible until the image is prepared, so the frame is not shown before its image;
        // on a failed load it stays hidden unless a subclass's onLoadFailed does otherwise.
        mAdView.setVisibility(View.INVISIBLE);
        updateView();
        loadImage();
    }

    @Override
    public void release() {
        LogUtils.d(TAG, "release");
        if (mAdView != null) {
            mViewContainer.removeView(mAdView);
        }
        if (mAdRenderView != null) {
            mAdRenderView.clear();
        }
        // mAdRenderView is cleared but not nulled; a null mAdView is what isAvailableView() and
        // the size listener check for.
        mAdView = null;
    }

    @Override
    public void onScreenModeChange() {
        updateView();
    }

    public void onShow() {
        if (mAdView != null) {
            mAdView.setVisibility(View.VISIBLE);
        }
    }

    public void onLoadFailed(int errorCode) {
    }

    public String getRsPath() {
        return mAdvItem.getResUrl();
    }

    /**
     * With an empty or null resource URL nothing is loaded and onShow() is not called, so the view
     * stays invisible.
     */
    private void loadImage() {
        if (!TextUtils.isEmpty(getRsPath())) {
            mAdRenderView.prepareAsync(0, getRsPath(), "img", new AdRenderView.PreparedListener() {
                @Override
                public void onPrepared(int inx) {
                    LogUtils.d(TAG, "loadImage success");
                    onShow();
                }

                public void onFail(int errcode) {
                    LogUtils.d(TAG, "loadImage failed");
                    onLoadFailed(errcode);
                }
            });
        }
    }

    protected AdReleativeLayout.OnSizeChangeListener onSizeChangeListener = new AdReleativeLayout.OnSizeChangeListener() {
        @Override
        public void onSizeChanged(int panrentW, int panrentH) {
            // re-layout on the main thread
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // The posted task may run after release() has nulled mAdView, so the check is
                    // made when the task runs, not when it is posted.
                    if (mViewContainer != null && mAdView != null) {
                        updateView();
                    }
                }
            });
        }
    };

    protected boolean isAvailableView() {
        return  mAdView != null;
    }
}
