/*
 * Tracks the playback position against a list of streamed ad items and reacts when playback
 * enters, plays through or leaves an ad. onVideoPositionChange is the entry point. It asks the Dao
 * which item index covers the position. When that index changes, onStreamItemBegin reports a
 * drag-out for the item being left, closes any trade view, then either turns display slots 23 and
 * 24 off and calls disposeSus, or turns them back on. On an ad's last frame, onStreamItemEnd
 * records the index and calls disposeSue. When the Dao allows it, startTrade shows a
 * TradeInteractionView that Enter key presses confirm. Position updates do nothing until init has
 * set mHasInit.
 */
package com.youku.xadsdk.playerad.streaming;

import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.base.ut.ActionUtUtils;
import com.youku.xadsdk.base.util.AdUtils;
import com.youku.xadsdk.playerad.common.BasePresenter;
import com.youku.xadsdk.playerad.common.PlayerAdContext;

import java.util.List;

import unnamed.AdViewCallback;
import unnamed.TradeInteractionView;
import unnamed.VideoInfo3;

/**
 * 串广告Presenter
 */
public class StreamingAdPresenter extends BasePresenter implements StreamingAdContract.Presenter {


    private static final String TAG = "StreamingAdPresenter";

    /**
     * stream item being a film.
     */
    private static final int STREAM_ITEM_TYPE_FILM = 0;

    /**
     * stream item being a ad.
     */
    private static final int STREAM_ITEM_TYPE_AD = 1;

    /**
     * 冲突标示
     */
    public static final int CONFLICT_INDEX = -2;

    /**
     * Holds the parsed item list and answers position queries; it is built once here and set up
     * again on every init.
     */
    private StreamingAdContract.Dao mStreamingAdDao;

    /**
     * 串广告序列中当前的index
     */
    private int mIndex = -1;
    /**
     * Index seen at the previous position update; it is compared with mIndex to detect
     * transitions, and sendDragOutDispose reads it to identify the item being left.
     */
    private int mLastIndex = -1;
    //当前跟单等视图的index。
    private int mTradeIndex = -1;
    //当前在显示跟单交互广告。
    private boolean mIsTradeAdShowing;
    //串广告结束所在索引。
    private int mEndFrameIndex = -1;

    /**
     * Created on first use in startTrade and set to null by closeTrade when the current item is
     * trade interactive.
     */
    private TradeInteractionView mAdTrade;
    /**
     * A fresh layout is added to mViewContainer on each startTrade and removed in closeTrade;
     * setDisplayAllow toggles its visibility.
     */
    private RelativeLayout mRelativeLayout;

    public StreamingAdPresenter(@NonNull PlayerAdContext playerAdContext, @NonNull ViewGroup viewContainer) {
        super(playerAdContext, viewContainer);
        mStreamingAdDao = new StreamingAdDao(playerAdContext);
    }

    @Override
    public void init(VideoInfo3 videoInfo, Object data) {
        if (!mEnable) {
            return;
        }
        // data must be a String or null; any other type throws ClassCastException here.
        String streamingAdJson = (String)data;
        LogUtils.verbose(TAG, "init : streamingAdJson = " + streamingAdJson);
        mStreamingAdDao.setup(videoInfo, this);
        mStreamingAdDao.setStreamingAdJson(streamingAdJson);

        mHasInit = true;
        // Resetting to -1 makes the first ad index count as a change. For example, if the first
        // position falls in item 0, index 0 differs from -1, so onStreamItemChange runs.
        mIndex = -1;
        mLastIndex = -1;
        mEndFrameIndex = -1;
        mTradeIndex = -1;
        mIsTradeAdShowing = false;
    }

    /**
     * 同步当前播放位置
     * 1.判断播放的是否是广告或影片
     * 2.如果播放的是广告，判断是否播放到了广告列表第几条
     */
    @Override
    public void onVideoPositionChange(int position, int playTime) {
        if (!mEnable || !mHasInit) {
            return;
        }

        // With no items there is nothing to track, so transitions, end frames and trade views are
        // all skipped.
        if (mStreamingAdDao.getStreamingAdItemList() == null || mStreamingAdDao.getStreamingAdItemList().isEmpty()) {
            return;
        }
        mIndex = mStreamingAdDao.getIndexByPosition(position);
        //两个值不同则代表两个帧属于不同的广告类型，需要重新更新该帧打开的广告类型
        if (mIndex != mLastIndex) {
            onStreamItemChange();
            // mLastIndex is updated only after onStreamItemChange, so sendDragOutDispose inside it
            // still sees the item being left.
            mLastIndex = mIndex;
        }
        //判断当前帧是否是广告最后一帧
        if (mStreamingAdDao.isLastAdFrame(position)) {
            onStreamItemEnd();
        }
        // Comparing with mTradeIndex keeps the trade view from being rebuilt on every tick of the
        // same item; closeTrade resets mTradeIndex to -1.
        if (mTradeIndex != mIndex && mStreamingAdDao.canShowTrade(mIndex, position)) {
            startTrade();
        }
    }


    /**
     * A non-negative index means an ad item; any negative index is treated as film.
     */
    private void onStreamItemChange() {
        if (mIndex >= 0) {
            onStreamItemBegin(STREAM_ITEM_TYPE_AD);
        } else {
            onStreamItemBegin(STREAM_ITEM_TYPE_FILM);
        }
    }

    private void onStreamItemBegin(int streamItemType) {
        LogUtils.d(TAG, "onStreamItemBegin:stremItemType = " + streamItemType);
        if (!mEnable || !mHasInit) {
            return;
        }
        if (mStreamingAdDao.getStreamingAdItemList() == null) {
            return;
        }
        // The drag-out check must run before closeTrade, because it relies on mLastIndex and
        // mEndFrameIndex describing the item just left.
        sendDragOutDispose();
        closeTrade();
        if (streamItemType == STREAM_ITEM_TYPE_AD) {
            mIsShowing = true;
            LogUtils.verbose(TAG, "onStreamItemBegin\uff1astart_index = " + mIndex);
            // The range check keeps the list access and the display changes to indices that really
            // name an item.
            if (mIndex >= 0 && mIndex < mStreamingAdDao.getStreamingAdItemList().size()) {
                mPlayerAdContext.setDisplayAllow(23, false);
                mPlayerAdContext.setDisplayAllow(24, false);
                mStreamingAdDao.disposeSus(mIndex);
            }
        } else {
            LogUtils.verbose(TAG, "onStreamItemBegin:out_index = " + mIndex);
            // Slots are re-enabled only if an ad had disabled them, so a negative index with no ad
            // shown leaves them alone.
            if (mIsShowing) {
                mPlayerAdContext.setDisplayAllow(23, true);
                mPlayerAdContext.setDisplayAllow(24, true);
            }
            // Any negative index, such as CONFLICT_INDEX -2, is stored as -1, so mLastIndex then
            // holds -1.
            mIndex = -1;
            mIsShowing = false;
        }
    }

    private void onStreamItemEnd() {
        LogUtils.d(TAG, "onStreamItemEnd:");
        if (!mEnable || !mHasInit) {
            return;
        }
        if (mStreamingAdDao.getStreamingAdItemList() == null) {
            return;
        }
        // Saved even when out of range, so sendDragOutDispose can tell an item played to its end
        // from one left early.
        mEndFrameIndex = mIndex;
        if (mIndex >= 0 && mIndex < mStreamingAdDao.getStreamingAdItemList().size()) {
            mStreamingAdDao.disposeSue(mIndex);
        }
    }

    @Override
    public void onScreenModeChange(boolean isFullScreen) {
        super.onScreenModeChange(isFullScreen);
        //更新跟单实景
        if (mAdTrade != null && AdUtils.isTradeInteractiveAd(mStreamingAdDao.getAdvItem())) {
            mAdTrade.setFullScreen(isFullScreen);
        }
    }

    @Override
    public void onVideoChanged() {
        if (mAdTrade != null) {
            mAdTrade.dismiss();
        }
        super.onVideoChanged();
    }

    @Override
    public void setDisplayAllow(boolean isAllow) {
        super.setDisplayAllow(isAllow);
        if (mRelativeLayout != null) {
            if (isAllow) {
                mRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                mRelativeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the "ad_trade" action with code 1206 when the item being left has trade data and its
     * end frame was not reached. For example, seeking out of item 1 mid-play leaves mLastIndex 1
     * and mEndFrameIndex -1, so the event is sent. If item 1 played to the end, both are 1 and the
     * else branch runs.
     */
    private void sendDragOutDispose() {
        LogUtils.d(TAG, "isDragOutStreamingAd: mEndFrameIndex = " + mEndFrameIndex + "; mLastIndex =" + mLastIndex);
        List<AdvItem> streamingAdList = mStreamingAdDao.getStreamingAdItemList();
        if (streamingAdList != null) {
            if (mLastIndex >= 0 && mLastIndex < streamingAdList.size()) {
                AdvItem advItem = streamingAdList.get(mLastIndex);
                if (mEndFrameIndex != mLastIndex && advItem != null && advItem.getTradeInteraction() != null) {
                    LogUtils.d(TAG, "isDragOutStreamingAd: getTradeInteraction = " + advItem.getTradeInteraction());
                    ActionUtUtils.sendActionUt("ad_trade", "1206", advItem);
                } else {
                    // Clearing the end index stops a stale value from matching a later item.
                    mEndFrameIndex = -1;
                }
            }
        }
    }

    private void startTrade() {
        mTradeIndex = mIndex;
        mIsTradeAdShowing = true;
        // The layout is added even when the item is not trade interactive; closeTrade still
        // removes it.
        mRelativeLayout = new RelativeLayout(mViewContainer.getContext());
        mViewContainer.addView(mRelativeLayout);
        if (AdUtils.isTradeInteractiveAd(mStreamingAdDao.getAdvItem())) {
            if (mAdTrade == null) {
                mAdTrade = new TradeInteractionView(mPlayerAdContext.getContext(), mRelativeLayout,
                    new AdViewCallback() {

                        @Override
                        public void onAuthSuccess(boolean isHistory) {

                        }

                        @Override
                        public void onAuthFailure(int errorCode, String errorMessage) {

                        }

                        @Override
                        public void onTradeSuccess(boolean isFromHistoryAuth) {
                            // deleteTradeData must run before closeTrade, because closeTrade sets
                            // mTradeIndex to -1, which deleteTradeData needs.
                            deleteTradeData();
                            closeTrade();
                        }

                        @Override
                        public void onTradeFailure(boolean isFromHistoryAuth, int errorCode, String errorMessage) {

                        }

                    });
            }
            mAdTrade.showTrade(mStreamingAdDao.getAdvItem(), mPlayerAdContext.getPlayerProxy());
        }
    }

    private void closeTrade() {
        mTradeIndex = -1;
        mIsTradeAdShowing = false;
        // The view is dismissed and dropped only if the Dao's current item is trade interactive;
        // the layout is removed in either case.
        if (mAdTrade != null && AdUtils.isTradeInteractiveAd(mStreamingAdDao.getAdvItem())) {
            mAdTrade.dismiss();
            mAdTrade = null;
        }
        if (mRelativeLayout != null) {
            mViewContainer.removeView(mRelativeLayout);
            mRelativeLayout = null;
        }
    }

    @Override
    public void release() {
        super.release();
        mStreamingAdDao.release();
    }

    @Override
    public void closeAndClearData() {
        //do nothing
    }


    /**
     * Clearing the item's trade data means a later drag-out check finds getTradeInteraction null
     * and sends no event for it.
     */
    private void deleteTradeData() {
        if (mTradeIndex >= 0 && mTradeIndex < mStreamingAdDao.getStreamingAdItemList().size()
            && mStreamingAdDao.getStreamingAdItemList().get(mTradeIndex) != null) {
            mStreamingAdDao.getStreamingAdItemList().get(mTradeIndex).setTradeInteraction(null);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        // Only key-up events count, and only while a trade view is shown; all other events return
        // false so they pass on.
        if (mIsTradeAdShowing && KeyEvent.ACTION_UP == action) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Enter or D-pad center is consumed only for trade-interactive items, and it
                    // confirms the trade view.
                    if (AdUtils.isTradeInteractiveAd(mStreamingAdDao.getAdvItem())) {
                        //点击购买数据
                        onTradeClick();
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }
        return false;
    }

    private void onTradeClick() {
        if (mAdTrade != null) {
            mAdTrade.confirm();
        }
    }
}
