/*
 * Reports exposures for soft ads placed at time points. Each playback position update is checked
 * against the soft-ad time points held by the player context's time point DAO. A dot whose
 * two-entry time window contains the position is exposed once, when the position first enters that
 * window. Per-dot showing flags make exposure fire only on entry, and leaving the window clears
 * the flag, so entering it again counts as a new show. init must run with the presenter enabled
 * before position updates do anything, and closeAndClearData resets both per-dot arrays.
 */
package com.youku.xadsdk.playerad.soft;

import android.support.annotation.NonNull;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.monitor.ExposureInfo;
import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.base.expose.ExposeWrapper;
import com.youku.xadsdk.playerad.common.BasePresenter;
import com.youku.xadsdk.playerad.common.PlayerAdContext;

import java.util.ArrayList;
import java.util.List;

import unnamed.VideoInfo3;

/**
 * 软广，通过时间点投放
 */

public class SoftAdPresenter extends BasePresenter {
    private static final String TAG = "SoftAdPresenter";
    /**
     * Caps the exposures started within a single onVideoPositionChange call, since
     * curSecondExposeTimes is zeroed at the start of each call.
     */
    private static final int MAX_EXPOSE_PER_SEC = 20;
    private int curSecondExposeTimes;

    private VideoInfo3 mVideoInfo;
    /**
     * Keyed by dot index; true while the last seen position lay inside that dot's window.
     */
    private SparseBooleanArray mShowingDots = new SparseBooleanArray();
    /**
     * Keyed by dot index; counts how many times the dot was entered, and the count is sent as
     * su_times.
     */
    private SparseIntArray mShowTimesArray = new SparseIntArray();

    public SoftAdPresenter(@NonNull PlayerAdContext playerAdContext, @NonNull ViewGroup viewContainer) {
        super(playerAdContext, viewContainer);
    }

    @Override
    public void init(@NonNull VideoInfo3 videoInfo, Object args) {
        if (!mEnable) {
            return;
        }
        mVideoInfo = videoInfo;
        mHasInit = true;
    }

    @Override
    public void onVideoPositionChange(int position, int playTime) {
        if (!mEnable || !mHasInit) {
            return;
        }
        curSecondExposeTimes = 0;
        List<FloatAdLocInfo> softAdDots = mPlayerAdContext.getTimePointDao().getSoftAdTimePoints();
        for (int inx = 0; inx < softAdDots.size(); inx++) {
            // Only dots whose time list has exactly two entries, read as [start, end], are
            // checked; other dots keep their flags as they are.
            if ((softAdDots.get(inx)
                .getTimeList() != null) && (softAdDots.get(inx)
                .getTimeList()
                .size() == 2)) {
                // The window is inclusive at both ends: with times [30, 45], positions 30 through
                // 45 all match.
                if ((softAdDots.get(inx)
                    .getTimeList()
                    .get(0) <= position) && (position <= softAdDots.get(inx)
                    .getTimeList()
                    .get(1))) {
                    // While the context reports type 27 as showing, the method returns at the
                    // first in-window dot. No later dot in the list is entered or reset during
                    // that call.
                    if (mPlayerAdContext.isShowing(27)) {
                        return;
                    }
                    // Exposes only on the false-to-true transition, so repeated updates inside the
                    // same window do not expose again.
                    if (!mShowingDots.get(inx, false)) {
                        mShowingDots.put(inx, true);
                        onShow(inx, position);
                    }
                } else if (mShowingDots.get(inx, false)) {
                    // Clearing the flag on exit lets a seek back into the window expose the dot
                    // again.
                    mShowingDots.put(inx, false);
                }
            }
        }
    }

    @Override
    public void closeAndClearData() {
        mShowingDots.clear();
        mShowTimesArray.clear();
    }

    private void onShow(int inx, int position) {
        // Past the cap the exposure is dropped, but the caller has already marked the dot as
        // showing. It will not retry until it leaves and re-enters its window.
        if (curSecondExposeTimes < MAX_EXPOSE_PER_SEC) {
            LogUtils.d(TAG, "onShow: index = " + inx);
            curSecondExposeTimes++;
            // The count increments on every entry, so the second entry into dot 0 sends su_times
            // "2".
            int times = mShowTimesArray.get(inx, 0);
            mShowTimesArray.put(inx, times + 1);
            LogUtils.d(TAG, "onShow: times = " + mShowTimesArray.get(inx, 1));
            // Reads the dot by index from the DAO list again, so the list must not change between
            // onVideoPositionChange and this call.
            ArrayList<ExposureInfo> exposureInfoList = mPlayerAdContext.getTimePointDao()
                .getSoftAdTimePoints()
                .get(inx)
                .getMonitorList();
            // Builds a fresh item of type 10002 that carries the video id, session id, dot item
            // id, entry count and current position as extend fields.
            AdvItem advItem = new AdvItem();
            advItem.setVideoId(mVideoInfo.videoId);
            advItem.setType(10002);
            advItem.setStartMonitorList(exposureInfoList);
            advItem.putExtend("ad_type", "10002");
            advItem.putExtend("vid", mVideoInfo.videoId);
            advItem.putExtend("session_id", mVideoInfo.sessionId);
            advItem.putExtend("item_id",
                mPlayerAdContext.getTimePointDao()
                    .getSoftAdTimePoints()
                    .get(inx)
                    .getItemId());
            advItem.putExtend("su_times", String.valueOf(mShowTimesArray.get(inx, 1)));
            advItem.putExtend("cur_time", String.valueOf(position));

            expose(exposureInfoList, advItem);
        }
    }

    private void expose(List<ExposureInfo> exposureInfoList, AdvItem advItem) {
        // When the dot has no monitors nothing is sent, but the per-call counter and the entry
        // count were already incremented.
        if (exposureInfoList == null || exposureInfoList.isEmpty()) {
            return;
        }
        ExposeWrapper.getInstance()
            .exposeStart(advItem, null, false);
    }
}
