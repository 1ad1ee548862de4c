/*
 * Follows streamed ad items against the playback position and reports lifecycle messages to a
 * state machine. init sets up the Dao, builds the state machine, then passes in the item JSON.
 * Each position update looks up the item index, runs begin logic on index changes, runs end logic
 * on an ad's last frame, and starts a trade view when the Dao allows it. The state machine
 * receives "show_ready" once on the first update with items, "show_finish" on video completion and
 * "show_skip" on video change. release resets the first-update flag so the next session sends
 * "show_ready" again.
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
import com.youku.xadsdk.newArch.StateConfigCenter;
import com.youku.xadsdk.newArch.function.ListHelper;
import com.youku.xadsdk.newArch.state.model.StateConfigModel;
import com.youku.xadsdk.playerad.common.BasePresenter;
import com.youku.xadsdk.playerad.common.PlayerAdContext;

import java.util.List;

import unnamed.AdViewCallback;
import unnamed.TradeInteractionView;
import unnamed.VideoInfo3;

/**
 * 串广告Presenter
 */
public class StreamingAdPresenterV2 extends BasePresenter implements StreamingAdContract.Presenter {

    private static final String TAG = "StreamingAdPresenterV2";

    private static final int STREAM_ITEM_TYPE_FILM = 0;
    private static final int STREAM_ITEM_TYPE_AD = 1;

    /**
     * Created once in the constructor; setup and the JSON are supplied on every init.
     */
    private StreamingAdContract.Dao mStreamingAdDao;

    /**
     * 串广告序列中当前的index
     */
    private int mIndex = -1;
    /**
     * Previous update's index; it is compared with mIndex to find transitions and read by
     * sendDragOutDispose before being replaced.
     */
    private int mLastIndex = -1;
    private int mTradeIndex = -1;//当前跟单等视图的index。
    private boolean mIsTradeAdShowing;//当前在显示跟单交互广告。
    private int mEndFrameIndex = -1;//串广告结束所在索引。
    private TradeInteractionView mAdTrade;
    private RelativeLayout mRelativeLayout;
    /**
     * True until the first position update that has items; release sets it back to true.
     */
    private boolean mFirstEnter = true;

    public StreamingAdPresenterV2(@NonNull final PlayerAdContext playerAdContext,
                                  @NonNull final ViewGroup viewContainer) {
        super(playerAdContext, viewContainer);
        mStreamingAdDao = new StreamingAdDaoV2(playerAdContext);
    }

    @Override
    public void init(@NonNull VideoInfo3 videoInfo, Object data) {
        if (!mEnable) {
            return;
        }
        String streamingAdJson = (String) data;
        LogUtils.verbose(TAG, "init : streamingAdJson = " + streamingAdJson);
        mStreamingAdDao.setup(videoInfo, this);
        // The state machine is built before items are loaded and before any position update can
        // send it a message.
        initStateMachine();
        mStreamingAdDao.setStreamingAdJson(streamingAdJson);

        // Indices go back to -1, so the first ad index seen counts as a change and triggers
        // onStreamItemBegin.
        mHasInit = true;
        mIndex = -1;
        mLastIndex = -1;
        mEndFrameIndex = -1;
        mTradeIndex = -1;
        mIsTradeAdShowing = false;
    }

    @Override
    public StateConfigModel getStateConfig() {
        // Config 27 from StateConfigCenter defines the states that initStateMachine uses.
        return StateConfigCenter.getInstance().getConfig(27);
    }

    @Override
    public void onVideoPositionChange(int position, int playTime) {
        // A null or empty item list stops everything, including the "show_ready" message.
        if (!mEnable || !mHasInit || ListHelper.isEmpty(mStreamingAdDao.getStreamingAdItemList())) {
            return;
        }

        if (mFirstEnter) {
            mStateMachine.sendMsg("show_ready");
            mFirstEnter = false;
        }

        mIndex = mStreamingAdDao.getIndexByPosition(position);
        //两个值不同则代表两个帧属于不同的广告类型，需要重新更新该帧打开的广告类型
        if (mIndex != mLastIndex) {
            onStreamItemChange();
            // Updated after onStreamItemChange, so the drag-out check inside it still sees the old
            // index.
            mLastIndex = mIndex;
        }
        //判断当前帧是否是广告最后一帧
        if (mStreamingAdDao.isLastAdFrame(position)) {
            onStreamItemEnd();
        }
        // mTradeIndex equal to mIndex means this item's trade view is already up, so it is not
        // rebuilt each tick.
        if (mTradeIndex != mIndex && mStreamingAdDao.canShowTrade(mIndex, position)) {
            startTrade();
        }
    }

    @Override
    public void onVideoComplete() {
        // The message is sent before the base class handles completion.
        mStateMachine.sendMsg("show_finish");
        super.onVideoComplete();
    }

    private void onStreamItemChange() {
        if (mIndex >= 0) {
            onStreamItemBegin(STREAM_ITEM_TYPE_AD);
        } else {
            onStreamItemBegin(STREAM_ITEM_TYPE_FILM);
        }
    }

    /**
     * There are no enable or init checks here; the only caller, onVideoPositionChange, has already
     * checked them and a non-empty list.
     */
    private void onStreamItemBegin(int streamItemType) {
        LogUtils.d(TAG, "onStreamItemBegin:stremItemType = " + streamItemType);

        // The drag-out report must precede closeTrade, which clears trade state.
        sendDragOutDispose();
        closeTrade();
        if (streamItemType == STREAM_ITEM_TYPE_AD) {
            mIsShowing = true;
            LogUtils.verbose(TAG, "onStreamItemBegin\uff1astart_index = " + mIndex);
            if (mIndex >= 0 && mIndex < mStreamingAdDao.getStreamingAdItemList().size()) {
                mPlayerAdContext.setDisplayAllow(23, false);
                mPlayerAdContext.setDisplayAllow(24, false);
                mStreamingAdDao.disposeSus(mIndex);
            }
        } else {
            LogUtils.verbose(TAG, "onStreamItemBegin:out_index = " + mIndex);
            // Slots 23 and 24 are re-enabled only after an ad disabled them. mIndex becomes -1 for
            // any negative index, for example -2, so mLastIndex stores -1.
            if (mIsShowing) {
                mPlayerAdContext.setDisplayAllow(23, true);
                mPlayerAdContext.setDisplayAllow(24, true);
            }
            mIndex = -1;
            mIsShowing = false;
        }
    }

    private void onStreamItemEnd() {
        LogUtils.d(TAG, "onStreamItemEnd:");
        // The end index is kept so sendDragOutDispose can tell an item played through from one
        // left early.
        mEndFrameIndex = mIndex;
        if (mIndex >= 0 && mIndex < mStreamingAdDao.getStreamingAdItemList().size()) {
            mStreamingAdDao.disposeSue(mIndex);
        }
    }

    @Override
    public void onScreenModeChange(final boolean isFullScreen) {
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
        // The state machine is told about the skip before the base class handles the video change.
        mStateMachine.sendMsg("show_skip");
        super.onVideoChanged();
    }

    @Override
    public void setDisplayAllow(final boolean isAllow) {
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
     * Sends "ad_trade" with code 1206 for an item with trade data that is left before its end
     * frame. For example, mLastIndex 2 with mEndFrameIndex -1 sends the event, while both at 2
     * takes the else branch.
     */
    private void sendDragOutDispose() {
        LogUtils.d(TAG, "isDragOutStreamingAd: mEndFrameIndex = " + mEndFrameIndex + "; mLastIndex =" + mLastIndex);
        List<AdvItem> streamingAdList = mStreamingAdDao.getStreamingAdItemList();
        if (streamingAdList != null && mLastIndex >= 0 && mLastIndex < streamingAdList.size()) {
            AdvItem advItem = streamingAdList.get(mLastIndex);
            if (mEndFrameIndex != mLastIndex && advItem != null && advItem.getTradeInteraction() != null) {
                LogUtils.d(TAG, "isDragOutStreamingAd: getTradeInteraction = " + advItem.getTradeInteraction());
                ActionUtUtils.sendActionUt("ad_trade", "1206", advItem);
            } else {
                // The reset stops an old end index from matching a later item.
                mEndFrameIndex = -1;
            }
        }
    }

    private void startTrade() {
        mTradeIndex = mIndex;
        mIsTradeAdShowing = true;
        // A new layout is added on every call, even for items that are not trade interactive;
        // closeTrade removes it.
        mRelativeLayout = new RelativeLayout(mViewContainer.getContext());
        mViewContainer.addView(mRelativeLayout);
        if (AdUtils.isTradeInteractiveAd(mStreamingAdDao.getAdvItem())) {
            if (mAdTrade == null) {
                mAdTrade = new TradeInteractionView(mPlayerAdContext.getContext(), mRelativeLayout, mTradeResultListener);
            }
            // Shows the Dao's current item through the player proxy.
            mAdTrade.showTrade(mStreamingAdDao.getAdvItem(), mPlayerAdContext.getPlayerProxy());
        }
    }

    private void closeTrade() {
        mTradeIndex = -1;
        mIsTradeAdShowing = false;
        // The trade view is dismissed and dropped whenever it exists; the next startTrade builds a
        // new one.
        if (mAdTrade != null) {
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
        // Lets the next session send "show_ready" again.
        mFirstEnter = true;
    }

    @Override
    public void closeAndClearData() {
        //do nothing
    }

    /**
     * Clearing the item's trade data stops later drag-out checks from reporting this item.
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
        // Only key-up while a trade view is shown is handled; everything else returns false.
        if (mIsTradeAdShowing && KeyEvent.ACTION_UP == action) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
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

    /**
     * Shared by every trade view this presenter creates; only trade success does anything.
     */
    private AdViewCallback mTradeResultListener = new AdViewCallback() {

        @Override
        public void onAuthSuccess(final boolean isFromHistoryAuth) {

        }

        @Override
        public void onAuthFailure(final int errorCode, final String errorMessage) {

        }

        @Override
        public void onTradeSuccess(final boolean isFromHistoryAuth) {
            // Clears the data before closeTrade sets mTradeIndex to -1, because deleteTradeData
            // needs that index.
            deleteTradeData();
            closeTrade();
        }

        @Override
        public void onTradeFailure(final boolean isFromHistoryAuth, final int errorCode, final String errorMessage) {

        }
    };
}
