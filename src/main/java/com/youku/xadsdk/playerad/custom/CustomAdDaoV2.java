/*
 * Variant of the custom insertion ad dao that gets its data through the presenter's Behavior and
 * StateMachine instead of a cache request. setup registers a Behavior listener that stores the
 * AdvInfo and sends "show_ready", or sends "data_fail". It then configures the behavior and sends
 * "arrive_request_point". The point matching in canShow, canDisplay and searchAdvInfo follows the
 * same rules as CustomAdDao, and close resets the selection but keeps mAdvInfo.
 */
package com.youku.xadsdk.playerad.custom;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.base.ut.AdUtAnalytics;
import com.youku.xadsdk.base.ut.AdUtUtils;
import com.youku.xadsdk.base.ut.ErrorUtUtils;
import com.youku.xadsdk.base.util.AdUtils;
import com.youku.xadsdk.newArch.context.Behavior;
import com.youku.xadsdk.newArch.state.StateMachine;
import com.youku.xadsdk.playerad.common.BaseDao;
import com.youku.xadsdk.playerad.common.PlayerAdContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.VideoInfo3;

/**
 * 基于新架构的自定义插播广告 Dao
 */
public class CustomAdDaoV2 extends BaseDao implements CustomAdContract.Dao {

    private static final String TAG = "CustomAdDaoV2";

    private CustomAdContract.Presenter mPresenter;

    private int mPreReqTime = 5;

    // 状态机
    private StateMachine mStateMachine;

    // 当前时间点的索引
    private int mCurrentPointIndex = -1;

    // 广告开始和结束的时间
    private int mStartTime = -1, mEndTime = -1;

    // 当前素材地址
    private String mCurrentResPath = "";

    public CustomAdDaoV2(@NonNull PlayerAdContext context) {
        super(context);
    }

    @Override
    public void setup(@NonNull VideoInfo3 videoInfo, @NonNull CustomAdContract.Presenter presenter) {
        LogUtils.d(TAG, "setup: vid = " + videoInfo.vid);
        mPresenter = presenter;
        mVideoInfo = videoInfo;
        mStateMachine = mPresenter.getStateMachine();

        // For forbidden video types a miss error "6400" is recorded and no listener or message is
        // set up, so mAdvInfo stays null and canShow stays false.
        if (AdUtils.isForbiddenByPolitics(videoInfo.types)) {
            ErrorUtUtils.recordMissAdError(24, videoInfo, "6400", 0L);
        } else {
            mPresenter.getBehavior().setListener(new Behavior.IBehaviorListener() {
                @Override
                public void onDataFetched(AdvInfo advInfo) {
                    // An empty AdvInfo is treated like a failed fetch and sends the same
                    // "data_fail" message.
                    if (AdUtils.hasAdvInfo(advInfo)) {
                        // onResponse runs before "show_ready", so mAdvInfo is already set when the
                        // state machine reacts.
                        CustomAdDaoV2.this.onResponse(advInfo);
                        mStateMachine.sendMsg("show_ready");
                    } else {
                        LogUtils.d(TAG, "No response custom ad.");
                        mStateMachine.sendMsg("data_fail");
                    }
                }

                @Override
                public void onDataFailed() {
                    mStateMachine.sendMsg("data_fail");
                }
            });
            mPresenter.getBehavior().setSupportOfflineExposure(false);
            mPresenter.getBehavior().setRemoveAfterExpose(false);

            // ps 参数固定为 -1
            HashMap<String, String> extraParams = new HashMap<>(64);
            extraParams.put("ps", "-1");
            mPresenter.getBehavior().setExtraParams(extraParams);

            // Sent last, after the listener and behavior options are configured.
            mStateMachine.sendMsg("arrive_request_point");
        }
    }

    private void onResponse(AdvInfo advInfo) {
        mAdvInfo = advInfo;
        for (AdvItem advItem : mAdvInfo.getAdvItemList()) {
            // Each item gets the extend value "state"="1", the same value sendArriveNodeUt
            // reports.
            advItem.putExtend("state", "1");
        }
        AdUtUtils.sendNodeUt("xad_node", mAdvInfo, mVideoInfo, 24);
    }

    @Override
    public void close() {
        mAdvItem = null;
        mCurrentPointIndex = -1;
        mStartTime = -1;
        mEndTime = -1;
        mCurrentResPath = "";
    }

    /**
     * Left empty; data arrives only through the Behavior listener set in setup.
     */
    @Override
    public void sendRequest(String vid) {

    }

    @Override
    public boolean canShow(int time) {
        if (AdUtils.hasAdvInfo(mAdvInfo)) {
            // 只在配置的插播广告时间点显示
            List<FloatAdLocInfo> timePoints = mPlayerAdContext.getTimePointDao().getCustomAdTimePoints();
            for (int i = 0; i < timePoints.size(); i++) {
                FloatAdLocInfo locInfo = timePoints.get(i);
                // Only a null time list is skipped here; TimePointDao adds custom points only when
                // they have at least two times. Matching uses the window from start minus
                // mPreReqTime through end.
                if (locInfo.getTimeList() != null && time >= locInfo.getTimeList().get(0) - mPreReqTime
                        && time <= locInfo.getTimeList().get(1)) {

                    LogUtils.d(TAG, "find the time point. " + time);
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
        return mAdvItem != null && mStartTime <= time && mEndTime >= time;
    }

    @Override
    public String getResPath() {
        return mCurrentResPath;
    }

    private boolean searchAdvInfo(FloatAdLocInfo locInfo) {
        for (AdvItem advItem : mAdvInfo.getAdvItemList()) {
            for (String sceneLabel : Collections.singletonList(advItem.getSceneLabel())) {
                // Empty or null labels are skipped before the contains check, so such items never
                // match.
                if (!TextUtils.isEmpty(sceneLabel) && sceneLabel.contains(locInfo.getSceneList().get(0))) {
                    mAdvItem = advItem;
                    mCurrentResPath = mAdvItem.getResUrl();
                    mAdvItem.setType(mAdvInfo.getType());
                    mAdvItem.setFloatAdLocInfo(locInfo);
                    // The chosen item is also passed to the Behavior as its current item.
                    mPresenter.getBehavior().setCurrentItem(mAdvItem);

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
        String sessionId = mVideoInfo != null ? mVideoInfo.sessionId : "";
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_type", String.valueOf(adType));
        params.put("rs", advItem.getResUrl());
        params.put("ie", advItem.getResId());
        params.put("vid", advItem.getVideoId());
        params.put("impid", advItem.getImpId());
        // Adds the "state"="1" marker that onResponse also puts on every item.
        params.put("state", "1");
        AdUtAnalytics.getInstance().send(node, String.valueOf(adType), sessionId, params);
    }
}
