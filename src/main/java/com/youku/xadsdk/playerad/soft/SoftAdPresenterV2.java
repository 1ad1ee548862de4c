/*
 * Drives soft ads placed at time points through the base presenter's state machine instead of
 * exposing them directly. init resets and configures the behavior, builds the state machine and
 * registers a listener for type 10002 on the time point DAO. When that listener finds a non-empty
 * soft-ad list, it sets mHasData and sends "data_ready". Position updates are ignored until then;
 * the first update sends "show_ready", and each entry of a dot into its [start, end] window stores
 * a built item as the current item and sends "show_start". Video change and completion send
 * "show_skip" and "show_finish", and release resets the data and first-entry flags.
 */
package com.youku.xadsdk.playerad.soft;

import android.support.annotation.NonNull;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.newArch.StateConfigCenter;
import com.youku.xadsdk.newArch.function.ListHelper;
import com.youku.xadsdk.newArch.state.model.StateConfigModel;
import com.youku.xadsdk.playerad.common.BasePresenter;
import com.youku.xadsdk.playerad.common.PlayerAdContext;
import com.youku.xadsdk.playerad.common.TimePointDao;

import java.util.List;

import unnamed.VideoInfo3;

/**
 * 软广，通过时间点投放
 */

public class SoftAdPresenterV2 extends BasePresenter {
    private static final String TAG = "SoftAdPresenterV2";
    private static final int MAX_EXPOSE_PER_SEC = 20;

    private VideoInfo3 mVideoInfo;
    private SparseBooleanArray mShowingDots = new SparseBooleanArray(); // 各个打点的展现状态
    private SparseIntArray mShowTimesArray = new SparseIntArray();
    /**
     * Set only by the DAO listener and cleared by release; while false, position updates return
     * immediately.
     */
    private boolean mHasData = false;
    /**
     * Makes "show_ready" go out once, on the first position update after data arrives; release
     * sets it back to true.
     */
    private boolean mFirstEnter = true;
    /**
     * Holds a count of monitors, not of dots: onShow adds each exposed dot's monitor-list size.
     */
    private int mCurrentPositionExposedTimes; // 记录每秒展现次数

    public SoftAdPresenterV2(@NonNull PlayerAdContext playerAdContext, @NonNull ViewGroup viewContainer) {
        super(playerAdContext, viewContainer);
    }

    @Override
    public void init(@NonNull VideoInfo3 videoInfo, Object args) {
        if (!mEnable) {
            return;
        }
        mVideoInfo = videoInfo;
        mHasInit = true;
        // Resets the behavior, then turns off offline exposure and removal after expose, before
        // the state machine is built.
        mBehavior.reset();
        mBehavior.setSupportOfflineExposure(false);
        mBehavior.setRemoveAfterExpose(false);
        initStateMachine();
        LogUtils.d(TAG, "init");
        // The listener can fire after init returns. An empty soft-ad list leaves mHasData false,
        // so position updates stay ignored.
        mPlayerAdContext.getTimePointDao().setListener(10002, new TimePointDao.ITimePointListener() {
            @Override
            public void onResponse() {
                LogUtils.d(TAG, "onResponse");
                if (!ListHelper.isEmpty(mPlayerAdContext.getTimePointDao().getSoftAdTimePoints())) {
                    mHasData = true;
                    mStateMachine.sendMsg("data_ready");
                }
            }
        });
    }

    @Override
    public StateConfigModel getStateConfig() {
        // The config is keyed by 10002, the same type used for the DAO listener and for the items
        // built in onShow.
        return StateConfigCenter.getInstance().getConfig(10002);
    }

    @Override
    public void release() {
        // Clears both flags after the base release, so the next init waits for fresh data and
        // sends "show_ready" again.
        super.release();
        mHasData = false;
        mFirstEnter = true;
    }

    @Override
    public void onVideoChanged() {
        // The state machine gets the skip message before the base class handles the change.
        mStateMachine.sendMsg("show_skip");
        super.onVideoChanged();
    }

    @Override
    public void onVideoComplete() {
        // The finish message likewise goes to the state machine before the base completion
        // handling.
        mStateMachine.sendMsg("show_finish");
        super.onVideoComplete();
    }

    @Override
    public void onVideoPositionChange(int position, int playTime) {
        if (!mEnable || !mHasInit || !mHasData) {
            return;
        }
        if (mFirstEnter) {
            mStateMachine.sendMsg("show_ready");
            mFirstEnter = false;
        }
        mCurrentPositionExposedTimes = 0;
        List<FloatAdLocInfo> softAdDots = mPlayerAdContext.getTimePointDao().getSoftAdTimePoints();
        for (int index = 0; index < softAdDots.size(); index++) {
            FloatAdLocInfo nowDotInfo = softAdDots.get(index);
            // Dots whose time list is missing or holds fewer than two entries are skipped.
            if (nowDotInfo == null || nowDotInfo.getTimeList() == null || nowDotInfo.getTimeList().size() < 2) {
                continue;
            }
            // The window is inclusive, and only the first two entries are read, so a list with
            // three or more entries uses entries 0 and 1.
            if ((nowDotInfo.getTimeList().get(0) <= position) && (position <= nowDotInfo.getTimeList().get(1))) {
                if (!mShowingDots.get(index, false)) {
                    mShowingDots.put(index, true);
                    onShow(index, nowDotInfo, position);
                }
            } else {
                // Every out-of-window dot is set false on each update, so re-entering a window
                // counts as a new show.
                mShowingDots.put(index, false);
            }
        }
    }

    @Override
    public void closeAndClearData() {
        mShowingDots.clear();
        mShowTimesArray.clear();
    }

    private void onShow(int index, FloatAdLocInfo nowDotInfo, int position) {
        // When the cap is reached, or the dot has no monitors, the call returns, but the dot stays
        // marked as showing until it leaves its window.
        if (mCurrentPositionExposedTimes >= MAX_EXPOSE_PER_SEC || ListHelper.isEmpty(nowDotInfo.getMonitorList())) {
            return;
        }
        LogUtils.d(TAG, "onShow: index = " + index);
        // The entry count starts at 1 on the first entry and is sent as su_times.
        int times = mShowTimesArray.get(index, 0);
        mShowTimesArray.put(index, times + 1);
        LogUtils.d(TAG, "onShow: times = " + mShowTimesArray.get(index));
        AdvItem advItem = new AdvItem();
        advItem.setVideoId(mVideoInfo.videoId);
        advItem.setType(10002);
        advItem.setStartMonitorList(nowDotInfo.getMonitorList());
        advItem.putExtend("ad_type", "10002");
        advItem.putExtend("vid", mVideoInfo.videoId);
        advItem.putExtend("session_id", mVideoInfo.sessionId);
        advItem.putExtend("item_id", nowDotInfo.getItemId());
        advItem.putExtend("su_times", String.valueOf(mShowTimesArray.get(index)));
        advItem.putExtend("cur_time", String.valueOf(position));
        advItem.putExtend("state", "1");
        // With three in-window dots of 8 monitors each, the counter goes 0, 8, 16 and all three
        // pass (16 < 20). It then reaches 24, so a fourth dot in the same update is dropped.
        mCurrentPositionExposedTimes += nowDotInfo.getMonitorList().size();
        // The current item is set before "show_start" so the state machine acts on this dot's
        // item.
        mBehavior.setCurrentItem(advItem);
        mStateMachine.sendMsg("show_start");
    }
}
