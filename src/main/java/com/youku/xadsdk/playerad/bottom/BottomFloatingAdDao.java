/*
 * Holds the data for one bottom floating ad: the ad info, its first item and the play-position
 * window in which it may show. The presenter calls setup, then setData to fill the window. canShow
 * is then checked against each play position, and close resets the window.
 */
package com.youku.xadsdk.playerad.bottom;

import android.support.annotation.NonNull;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.base.ut.AdUtUtils;
import com.youku.xadsdk.playerad.common.BaseDao;
import com.youku.xadsdk.playerad.common.PlayerAdContext;

import unnamed.VideoInfo3;

/**
 * 底部浮层广告的数据层
 */
public class BottomFloatingAdDao extends BaseDao implements BottomFloatingAdContract.Dao {

    private static final String TAG = "BottomFloatingAdDao";

    private BottomFloatingAdContract.Presenter mPresenter;

    private int mStartTime;
    private int mEndTime;

    public BottomFloatingAdDao(@NonNull PlayerAdContext playerAdContext) {
        super(playerAdContext);
    }

    @Override
    public void setup(@NonNull VideoInfo3 videoInfo, @NonNull BottomFloatingAdContract.Presenter presenter) {
        mPresenter = presenter;
        mVideoInfo = videoInfo;
    }

    @Override
    public void close() {
        super.close();
        // With both ends at -1, canShow rejects every non-negative position until setData sets a
        // new window.
        mStartTime = -1;
        mEndTime = -1;
    }

    @Override
    public boolean canShow(int videoPosition) {
        return mAdvItem != null && (videoPosition >= mStartTime && videoPosition <= mEndTime);
    }

    @Override
    public void setData(AdvInfo advInfo, FloatAdLocInfo timePoint) {
        mAdvInfo = advInfo;
        // Only the first item in the list is used, and an empty list throws here.
        mAdvItem = mAdvInfo.getAdvItemList().get(0);
        mAdvItem.setType(10001);

        AdUtUtils.sendNodeUt("xad_node",mAdvInfo,mVideoInfo,10001);

        // The window starts at the first time in the list and spans the duration, with both ends
        // inclusive: a first time of 30 and a duration of 15 give 30 to 45.
        mStartTime = timePoint.getTimeList().get(0);
        mEndTime = timePoint.getTimeList().get(0) + timePoint.getDuration();
        LogUtils.d(TAG, String.format("setData, startTime = %d, endTime = %d", mStartTime, mEndTime));
    }
}
