/*
 * Keeps the data for the custom insertion ad: sendRequest fetches an AdvInfo through
 * CustomAdCacheDao and stores it. The presenter then calls canShow with the playback time. It
 * matches the custom time points of TimePointDao and picks an AdvItem whose scene label contains
 * the point's first scene. canDisplay then limits display to that point's start and end. setup
 * must run before sendRequest, because the request uses mVideoInfo. close clears the selection but
 * keeps the fetched AdvInfo.
 */
package com.youku.xadsdk.playerad.custom;

import android.support.annotation.NonNull;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.OttGlobalInfoManager;
import com.youku.xadsdk.base.ut.AdUtAnalytics;
import com.youku.xadsdk.base.ut.AdUtUtils;
import com.youku.xadsdk.base.util.AdUtils;
import com.youku.xadsdk.playerad.cache.BaseCacheDao;
import com.youku.xadsdk.playerad.cache.CustomAdCacheDao;
import com.youku.xadsdk.playerad.common.BaseDao;
import com.youku.xadsdk.playerad.common.PlayerAdContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.VideoInfo3;

/**
 * 自定义插播广告 Dao
 */
public class CustomAdDao extends BaseDao implements CustomAdContract.Dao {

    private static final String TAG = "CustomAdDao";

    private CustomAdContract.Presenter mPresenter;

    /**
     * How far, in the unit of the time lists, canShow may match before a point's start time.
     */
    private int mPreReqTime = 5;

    private CustomAdCacheDao mCacheDao;

    // 当前时间点的索引
    private int mCurrentPointIndex = -1;

    // 广告开始和结束的时间
    private int mStartTime = -1, mEndTime = -1;

    // 当前素材地址
    private String mCurrentResPath = "";

    public CustomAdDao(@NonNull PlayerAdContext context) {
        super(context);
    }

    @Override
    public void setup(@NonNull VideoInfo3 videoInfo, @NonNull CustomAdContract.Presenter presenter) {
        mPresenter = presenter;
        mVideoInfo = videoInfo;
    }

    @Override
    public void close() {
        mAdvItem = null;
        mCurrentPointIndex = -1;
        mStartTime = -1;
        mEndTime = -1;
        mCurrentResPath = "";
    }

    @Override
    public void sendRequest(String vid) {
        // Reads device info 24 and records it under the key "24" before issuing the request.
        String tvid = mPlayerAdContext.getPlayerController().getDeviceInfo(24);
        OttGlobalInfoManager.getInstance().putTopReqDeviceInfo("24", tvid);
        mCacheDao = new CustomAdCacheDao(vid);
        mCacheDao.sendRequest(mVideoInfo, new BaseCacheDao.ISendListener<AdvInfo>() {
            @Override
            public void onResponse(AdvInfo data) {
                CustomAdDao.this.onResponse(data);
            }
        });
    }

    @Override
    public boolean canShow(int time) {
        // Nothing matches until onResponse has stored an AdvInfo that hasAdvInfo accepts.
        if (AdUtils.hasAdvInfo(mAdvInfo)) {
            // 只在配置的插播广告时间点显示
            List<FloatAdLocInfo> timePoints = mPlayerAdContext.getTimePointDao().getCustomAdTimePoints();
            for (int i = 0; i < timePoints.size(); i++) {
                FloatAdLocInfo locInfo = timePoints.get(i);
                if (locInfo.getTimeList() == null || locInfo.getTimeList().size() < 2) {
                    continue;
                }

                // Example: point 120..150 with mPreReqTime 5 matches times 115 through 150
                // inclusive; 114 does not match.
                if (time >= locInfo.getTimeList().get(0) - mPreReqTime && time <= locInfo.getTimeList().get(1)) {
                    LogUtils.d(TAG, "find the time point. " + time);
                    // A point that is already selected returns true without searching again, so
                    // the presenter's onChanged fires once per point.
                    if (i == mCurrentPointIndex) {
                        return true;
                    }

                    // 查找场景标签匹配的广告
                    if (searchAdvInfo(locInfo)) {
                        LogUtils.d(TAG, "searchAdvInfo " + i);
                        mCurrentPointIndex = i;
                        mPresenter.setIsArriveShow(false);
                        mPresenter.onChanged();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean canDisplay(int time) {
        // Uses the exact start time rather than the early window: for point 120..150, canShow is
        // true at 116, but canDisplay stays false until 120.
        return mAdvItem != null && mStartTime <= time && mEndTime >= time;
    }

    @Override
    public String getResPath() {
        return mCurrentResPath;
    }

    /**
     * Replaces any earlier AdvInfo without resetting the current selection.
     */
    private void onResponse(AdvInfo advInfo) {
        mAdvInfo = advInfo;
        AdUtUtils.sendNodeUt("xad_node", mAdvInfo, mVideoInfo, 24);
    }

    private boolean searchAdvInfo(FloatAdLocInfo locInfo) {
        // The first item in list order whose scene label contains the point's first scene wins;
        // the inner loop runs exactly once, over that item's label.
        for (AdvItem advItem : mAdvInfo.getAdvItemList()) {
            for (String sceneLabel : Collections.singletonList(advItem.getSceneLabel())) {
                if (sceneLabel.contains(locInfo.getSceneList().get(0))) {
                    mAdvItem = advItem;
                    mCurrentResPath = mAdvItem.getResUrl();
                    mAdvItem.setType(mAdvInfo.getType());
                    mAdvItem.setFloatAdLocInfo(locInfo);

                    // Start and end are copied from the point, already shifted by TimePointDao,
                    // for canDisplay.
                    mStartTime = locInfo.getTimeList().get(0);
                    mEndTime = locInfo.getTimeList().get(1);
                    sendArriveNodeUt("adv_custom_success", advItem, 24);
                    return true;
                }
            }
        }
        return false;
    }

    private void sendArriveNodeUt(String node, AdvItem advItem, int adType) {
        // An empty session id is reported when setup has not supplied video info.
        String sessionId = mVideoInfo != null ? mVideoInfo.sessionId : "";
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_type", String.valueOf(adType));
        params.put("rs", advItem.getResUrl());
        params.put("ie", advItem.getResId());
        params.put("vid", advItem.getVideoId());
        params.put("impid", advItem.getImpId());
        AdUtAnalytics.getInstance().send(node, String.valueOf(adType), sessionId, params);
    }
}
