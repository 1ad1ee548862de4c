/*
 * Matches playback against the scene ad time points and keeps a display window, but drives loading
 * through the presenter's Behavior and StateMachine. sendRequest only fills behavior parameters
 * and sends "arrive_request_point"; the listener installed in setup receives the data, calls
 * onResponse and sends "data_ready" or "data_fail". canSendRequest sends "show_end" when playback
 * leaves the current point, and canShow checks a local position against the window. setup must run
 * first, because it captures the state machine and installs the listener.
 */
package com.youku.xadsdk.playerad.scene;

import android.support.annotation.NonNull;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.base.ut.AdUtUtils;
import com.youku.xadsdk.base.util.AdUtils;
import com.youku.xadsdk.config.AdConfigCenter;
import com.youku.xadsdk.newArch.context.Behavior;
import com.youku.xadsdk.newArch.state.StateMachine;
import com.youku.xadsdk.playerad.common.BaseDao;
import com.youku.xadsdk.playerad.common.PlayerAdContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.VideoInfo3;

public class SceneAdDaoV2 extends BaseDao implements SceneAdContract.Dao {

    private static final String TAG = "SceneAdDaoV2";
    private static final int SCENE_PRE_REQ_TIME = 5;
    private SceneAdContract.Presenter mPresenter;
    /**
     * Lead time before a point's first time, set in setup: times [100, 130] match positions 95
     * through 130.
     */
    private int mPreReqTime;
    private int mCurrentPointIndex;
    private int mStartTime;
    private int mEndTime;
    /**
     * Last closed point, which blocks a new request for it until playback leaves it.
     */
    private int mPrevPointIndex;
    private StateMachine mStateMachine;
    /**
     * Sent as 1 or 0 in the "closed" request parameter; release resets it to false.
     */
    private boolean mHasClosed;

    public SceneAdDaoV2(@NonNull PlayerAdContext playerAdContext) {
        super(playerAdContext);
    }

    @Override
    public void setup(@NonNull VideoInfo3 videoInfo, @NonNull SceneAdContract.Presenter presenter) {
        mPresenter = presenter;
        mVideoInfo = videoInfo;
        // The state machine is fetched once here, and every later sendMsg uses this reference.
        mStateMachine = mPresenter.getStateMachine();
        mPreReqTime = SCENE_PRE_REQ_TIME;
        mCurrentPointIndex = -1;
        mPrevPointIndex = -1;
        mPresenter.getBehavior().setListener(new Behavior.IBehaviorListener() {
            @Override
            public void onDataFetched(AdvInfo adv) {
                // An answer without ads counts as a failure, just like a failed fetch.
                if (AdUtils.hasAdvInfo(adv)) {
                    onResponse(adv);
                    // onResponse runs before "data_ready", so the window is set by the time the
                    // state machine reacts.
                    mStateMachine.sendMsg("data_ready");
                } else {
                    LogUtils.d(TAG, "No response scene ad.");
                    mStateMachine.sendMsg("data_fail");
                }
            }

            @Override
            public void onDataFailed() {
                mStateMachine.sendMsg("data_fail");
            }
        });
    }

    @Override
    public void release() {
        super.release();
        mHasClosed = false;
        mPresenter = null;
        mPrevPointIndex = -1;
    }

    @Override
    public void close() {
        super.close();
        // Remember the closed point so canSendRequest skips it while playback stays inside.
        if (-1 != mCurrentPointIndex) {
            mPrevPointIndex = mCurrentPointIndex;
        }
        mCurrentPointIndex = -1;
        mStartTime = -1;
        mEndTime = -1;
    }

    @Override
    public boolean canSendRequest(int globalPosition, int localPosition) {
        boolean canSendReq = false;
        int index = getTimePointIndex(globalPosition);
        if (-1 != index && index != mCurrentPointIndex) {
            // With nothing current, the just-closed point is skipped until playback leaves it; a
            // different point passes.
            if (index != mPrevPointIndex || -1 != mCurrentPointIndex) {
                // The presenter is notified before the new index is stored and the close block is
                // lifted.
                mPresenter.onChanged();
                mCurrentPointIndex = index;
                mPrevPointIndex = -1;
                LogUtils.d(TAG, "canSendRequest mCurrentPointIndex = " + mCurrentPointIndex);
                canSendReq = true;
            }
        } else {
            // "show_end" goes out once, on leaving a current point; later checks outside all
            // points find current already -1.
            if (-1 == index && mCurrentPointIndex != -1) {
                mCurrentPointIndex = -1;
                mStateMachine.sendMsg("show_end");
            }
            mPrevPointIndex = -1;
        }
        return canSendReq;
    }

    @Override
    public void sendRequest(int position, int playTime) {
        LogUtils.d(TAG, String.format("sendRequest, position = %d, playTime = %d", position, playTime));
        // Needs mCurrentPointIndex from a prior true canSendRequest; -1 makes List.get throw.
        FloatAdLocInfo timePoint = mPlayerAdContext.getTimePointDao().getSceneAdTimePoints().get(mCurrentPointIndex);
        HashMap<String, String> behaviorParams = new HashMap<>(64);
        // "ft" is the first time minus the excursion, e.g. times [100, 130] with excursion 3 give
        // 97.
        behaviorParams.put("ft", String.valueOf(timePoint.getTimeList().get(0) - timePoint.getExcursion()));
        behaviorParams.put("vt", String.valueOf(playTime));
        behaviorParams.put("closed", String.valueOf(mHasClosed ? 1 : 0));
        behaviorParams.put("rs", String.valueOf(timePoint.getResourceType()));
        behaviorParams.put("sc", formatData(timePoint.getSceneList()));
        behaviorParams.put("gd", formatData(timePoint.getProductLabelList()));
        // Parameters are handed to the behavior before the state machine is told the request point
        // was reached.
        mPresenter.getBehavior().setExtraParams(behaviorParams);
        mStateMachine.sendMsg("arrive_request_point");
    }

    @Override
    public boolean canShow(int localPosition) {
        // True only with a stored ad item and localPosition inside the inclusive window.
        return mAdvItem != null && mStartTime <= localPosition && mEndTime >= localPosition;
    }

    /**
     * Joins entries with "|", e.g. [a, b] gives "a|b"; a null or empty list gives an empty string.
     */
    private String formatData(ArrayList<String> dataList) {
        StringBuilder dataStr = new StringBuilder();
        if (null != dataList && !dataList.isEmpty()) {
            dataStr.append(dataList.get(0));
            for (int i = 1; i < dataList.size(); i++) {
                dataStr.append("|").append(dataList.get(i));
            }
        }
        return dataStr.toString();
    }

    private void onResponse(@NonNull AdvInfo adv) {
        List<FloatAdLocInfo> pointList = mPlayerAdContext.getTimePointDao().getSceneAdTimePoints();
        // Skips the response when no point is current any more or the index is out of range.
        if (null != pointList && mCurrentPointIndex >= 0 && mCurrentPointIndex < pointList.size()) {
            FloatAdLocInfo timePoint = pointList.get(mCurrentPointIndex);
            if (null != timePoint) {
                if (timePoint.getDuration() <= 0) {
                    // A missing duration is filled from config on the shared point object.
                    timePoint.setDuration(AdConfigCenter.getInstance().getSceneAdAl());
                }
                // Type 104 points go to the bottom floating path, and this object's ad and window
                // stay unchanged.
                if (timePoint.getType() == 104) {
                    LogUtils.d(TAG, "onResponse setBottomFloatingData");
                    mPlayerAdContext.setBottomFloatingData(mVideoInfo, adv, timePoint);
                } else {
                    mPresenter.setIsArriveShow(false);
                    mAdvInfo = adv;
                    mAdvItem = mAdvInfo.getAdvItemList().get(0);
                    mAdvItem.setType(mAdvInfo.getType());
                    // Live position divided by 1000 with integer truncation, e.g. 97500 becomes
                    // 97; this, not the request position, starts the window.
                    int position = mPlayerAdContext.getPlayerController().getCurrentPosition() / 1000;
                    calcDisplayTime(timePoint, position);
                    mAdvItem.putExtend("resourceType", String.valueOf(timePoint.getResourceType()));
                    mAdvItem.putExtend("rst", mAdvItem.getResType());
                    mAdvItem.putExtend("position", String.valueOf(position));
                    mAdvItem.putExtend("dot_start", String.valueOf(mStartTime));
                    mAdvItem.putExtend("dot_end", String.valueOf(mEndTime));
                    mAdvItem.putExtend("state", "1");
                    AdUtUtils.sendNodeUt("xad_node", mAdvInfo, mVideoInfo, 23);
                    LogUtils.d(TAG, String.format("onResponse startTime = %d, endTime = %d", mStartTime, mEndTime));
                }
            }
        }
    }

    private void calcDisplayTime(FloatAdLocInfo timePoint, int position) {
        ArrayList<Integer> tmpTimeList = timePoint.getTimeList();
        // Start is the later of the position and the first time: position 97 with times [100, 130]
        // gives 100, and a duration of 15 gives end 115.
        if (position >= tmpTimeList.get(0)) {
            mStartTime = position;
        } else {
            mStartTime = tmpTimeList.get(0);
        }
        mEndTime = mStartTime + timePoint.getDuration();
        List<AdvItem> streamingAdItemList = mPlayerAdContext.getExcursionStreamingAdInfo();
        if (null == streamingAdItemList) return;
        // Extend the display window by the first streaming ad that starts inside it
        for (AdvItem item : streamingAdItemList) {
            // With window 100 to 115, a streaming ad starting at 108 that lasts 30 moves the end
            // to 145; starts at exactly 100 or 115 don't count.
            if (mStartTime < item.getStreamingAdPositionInfo().getStartTime()
                    && mEndTime > item.getStreamingAdPositionInfo().getStartTime()) {
                mEndTime = mEndTime + item.getDuration();
                break;
            }
        }
    }

    /**
     * First point in list order whose range [first - mPreReqTime, second] contains the position;
     * points with fewer than two times are skipped, and -1 means no match.
     */
    private int getTimePointIndex(int position) {
        int index = -1;
        List<FloatAdLocInfo> timePointList = mPlayerAdContext.getTimePointDao().getSceneAdTimePoints();
        if (null != timePointList) {
            for (int i = 0; i < timePointList.size(); i++) {
                ArrayList<Integer> timeList = timePointList.get(i).getTimeList();
                if (timeList != null && timeList.size() >= 2
                        && position >= timeList.get(0) - mPreReqTime
                        && position <= timeList.get(1)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }
}
