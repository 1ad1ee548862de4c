/*
 * Matches the global playback position against the scene ad time points, requests an ad when
 * playback enters a new point, and keeps a display window for the response. canSendRequest chooses
 * and stores the current point index, and sendRequest must follow a true result because it builds
 * the request from that index. The async callback passes a non-empty response to onResponse, which
 * stores the first ad item and fills mStartTime and mEndTime. canShow then checks a local position
 * against that window. close clears the window but remembers the point, so that point is not
 * requested again while playback stays inside it.
 */
package com.youku.xadsdk.playerad.scene;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.alimm.xadsdk.request.builder.SceneAdRequestInfo;
import com.youku.xadsdk.base.net.ParamUtil;
import com.youku.xadsdk.base.ut.AdUtUtils;
import com.youku.xadsdk.base.ut.ReqUtUtils;
import com.youku.xadsdk.base.util.AdUtils;
import com.youku.xadsdk.config.AdConfigCenter;
import com.youku.xadsdk.playerad.common.BaseDao;
import com.youku.xadsdk.playerad.common.PlayerAdContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AdNetCallback;
import unnamed.AdRequestManager;
import unnamed.VideoInfo3;

public class SceneAdDao extends BaseDao implements SceneAdContract.Dao {

    private static final String TAG = "SceneAdDao";
    private static final int DEFAULT_SCENE_AD_AL = 10;
    private static final int SCENE_PRE_REQ_TIME = 5;
    private SceneAdContract.Presenter mPresenter;
    /**
     * Lead time before a point's first time: a point with times [100, 130] matches positions 95
     * through 130.
     */
    private int mPreReqTime = SCENE_PRE_REQ_TIME;
    /**
     * Index of the point being handled in the scene time point list, or -1 when there is none.
     */
    private int mCurrentPointIndex;
    /**
     * Inclusive display window bounds checked by canShow; close sets both to -1.
     */
    private int mStartTime;
    private int mEndTime;
    /**
     * Last point that was closed, which blocks a new request for that point until playback leaves
     * it.
     */
    private int mPrevPointIndex;

    public SceneAdDao(@NonNull PlayerAdContext playerAdContext) {
        super(playerAdContext);
    }

    @Override
    public void setup(@NonNull VideoInfo3 videoInfo, @NonNull SceneAdContract.Presenter presenter) {
        // Must run before the other methods; clearing both indexes lets the first matching point
        // trigger a request.
        mPresenter = presenter;
        mCurrentPointIndex = -1;
        mPrevPointIndex = -1;
        mVideoInfo = videoInfo;
    }

    @Override
    public void release() {
        super.release();
        mPresenter = null;
        mPrevPointIndex = -1;
    }

    @Override
    public void close() {
        super.close();
        // Remember the closed point so canSendRequest skips it while playback is still inside its
        // window.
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
        // A request fires only when playback enters a point other than the current one.
        if (-1 != index && index != mCurrentPointIndex) {
            // With nothing current, the just-closed point is skipped: after closing point 2 at a
            // position still inside it, index 2 equals mPrevPointIndex and current is -1, so
            // nothing is sent. Moving into point 3 passes.
            if (index != mPrevPointIndex || -1 != mCurrentPointIndex) {
                mCurrentPointIndex = index;
                mPrevPointIndex = -1;
                // The presenter is notified of the point change before true is returned.
                mPresenter.onChanged();
                LogUtils.d(TAG, "canSendRequest mCurrentPointIndex = " + mCurrentPointIndex);
                canSendReq = true;
            }
        } else {
            // Leaving every point clears both indexes, so returning to a closed point later can
            // request again.
            if (-1 == index) mCurrentPointIndex = -1;
            mPrevPointIndex = -1;
        }
        return canSendReq;
    }

    @Override
    public void sendRequest(final int position, int playTime) {
        LogUtils.d(TAG, String.format("sendRequest, position = %d, playTime = %d", position, playTime));
        // Start time for the request-duration report sent on success.
        final long start = SystemClock.elapsedRealtime();
        SceneAdRequestInfo requestInfo = new SceneAdRequestInfo();
        requestInfo.setSessionId(mVideoInfo.sessionId)
                .setFullScreen(mPlayerAdContext.getPlayerController().isFullScreen())
                .setNeedAddCookie(true);
        requestInfo.setIndex(0)
                .setPlayTime(playTime)
                .setReqPosition(position);
        ParamUtil.addVideoInfo(requestInfo, mVideoInfo, "SCENE_CONTEXT");
        // Needs mCurrentPointIndex from a prior true canSendRequest; -1 here makes List.get throw.
        FloatAdLocInfo timePoint = mPlayerAdContext.getTimePointDao().getSceneAdTimePoints().get(mCurrentPointIndex);
        // Request position is the first time minus the excursion, e.g. times [100, 130] with
        // excursion 3 give 97.
        requestInfo.setPosition(timePoint.getTimeList().get(0) - timePoint.getExcursion())
                .setTag(formatData(timePoint.getSceneList()))
                .setCategory(formatData(timePoint.getProductLabelList()))
                .setResourceType(timePoint.getResourceType());
        recordReqAd(position, timePoint);
        // Asynchronous: onResponse reads mCurrentPointIndex when the answer arrives, so a point
        // change in between applies the ad to the new point, or drops it if none is current.
        AdRequestManager.getInstance().request(23, requestInfo, new AdNetCallback() {
            @Override
            public void onSuccess(Object advInfo, Object rawResponse, String requestUrl) {
                AdvInfo adv = (AdvInfo) advInfo;
                ReqUtUtils.sendReqTimeUt(23, SystemClock.elapsedRealtime() - start);
                // A response without ads is only logged and no state changes.
                if (AdUtils.hasAdvInfo(adv)) {
                    onResponse(adv, position);
                } else {
                    LogUtils.d(TAG, "no Ad");
                }
            }

            @Override
            public void onFailed(int error, String msg) {
                ReqUtUtils.sendReqFailUt(23, error);
                LogUtils.d(TAG, "Failed to sendRequest, " + error);
            }
        });
    }

    @Override
    public boolean canShow(int localPosition) {
        // The bounds are inclusive: a window 100 to 115 shows at both 100 and 115.
        return mAdvItem != null && mStartTime <= localPosition && mEndTime >= localPosition;
    }

    /**
     * Joins entries with "|", e.g. [a, b, c] gives "a|b|c"; a null or empty list gives an empty
     * string.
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

    private void onResponse(AdvInfo adv, final int position) {
        List<FloatAdLocInfo> pointList = mPlayerAdContext.getTimePointDao().getSceneAdTimePoints();
        // The bounds check covers the point having been cleared or changed between request and
        // response.
        if (null != pointList && mCurrentPointIndex >= 0 && mCurrentPointIndex < pointList.size()) {
            FloatAdLocInfo timePoint = pointList.get(mCurrentPointIndex);
            if (null != timePoint) {
                // A missing duration is filled from config on the shared point object, so later
                // responses for this point reuse it.
                if (timePoint.getDuration() <= 0) {
                    timePoint.setDuration(AdConfigCenter.getInstance().getSceneAdAl());
                }
                // Type 104 points go to the bottom floating path and leave this object's ad and
                // window unchanged.
                if (timePoint.getType() == 104) {
                    LogUtils.d(TAG, "onResponse setBottomFloatingData");
                    mPlayerAdContext.setBottomFloatingData(mVideoInfo, adv, timePoint);
                } else {
                    mPresenter.setIsArriveShow(false);
                    mAdvInfo = adv;
                    // Only the first item of the response is used.
                    mAdvItem = mAdvInfo.getAdvItemList().get(0);
                    mAdvItem.setType(mAdvInfo.getType());
                    // The window is based on the position captured when the request was sent, not
                    // on current playback.
                    calcDisplayTime(timePoint, position);
                    mAdvItem.putExtend("resourceType", String.valueOf(timePoint.getResourceType()));
                    mAdvItem.putExtend("rst", mAdvItem.getResType());
                    mAdvItem.putExtend("position", String.valueOf(position));
                    mAdvItem.putExtend("dot_start", String.valueOf(mStartTime));
                    mAdvItem.putExtend("dot_end", String.valueOf(mEndTime));
                    AdUtUtils.sendNodeUt("xad_node", mAdvInfo, mVideoInfo, 23);
                    LogUtils.d(TAG, String.format("onResponse startTime = %d, endTime = %d", mStartTime, mEndTime));
                }
            }
        }
    }

    private void calcDisplayTime(FloatAdLocInfo timePoint, int position) {
        ArrayList<Integer> tmpTimeList = timePoint.getTimeList();
        // Start is the later of the request position and the point's first time: with times [100,
        // 130], position 97 gives start 100, and a duration of 15 gives end 115.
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
            // The start must be strictly inside the window: with window 100 to 115, a streaming ad
            // starting at 108 that lasts 30 moves the end to 145, while one starting exactly at
            // 100 or 115 is ignored.
            if (mStartTime < item.getStreamingAdPositionInfo().getStartTime()
                    && mEndTime > item.getStreamingAdPositionInfo().getStartTime()) {
                mEndTime = mEndTime + item.getDuration();
                break;
            }
        }
    }

    /**
     * Returns the first point in list order whose time list has at least two entries and whose
     * range [first - mPreReqTime, second] contains the position; returns -1 when nothing matches
     * or the list is null.
     */
    private int getTimePointIndex(int position) {
        int index = -1;
        List<FloatAdLocInfo> timePointList = mPlayerAdContext.getTimePointDao().getSceneAdTimePoints();
        if (null != timePointList) {
            for (int i = 0; i < timePointList.size(); i++) {
                if (timePointList.get(i).getTimeList() != null
                        && timePointList.get(i).getTimeList().size() >= 2
                        && position >= timePointList.get(i).getTimeList().get(0) - mPreReqTime
                        && position <= timePointList.get(i).getTimeList().get(1)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Reads both time entries, which getTimePointIndex already checked when it chose this point.
     */
    private void recordReqAd(int globalPosition, FloatAdLocInfo point) {
        HashMap<String, String> args = new HashMap<>(16);
        args.put("position", String.valueOf(globalPosition));
        args.put("dot_start", String.valueOf(point.getTimeList().get(0)));
        args.put("dot_end", String.valueOf(point.getTimeList().get(1)));
        args.put("vid", mVideoInfo.vid);
        args.put("session_id", mVideoInfo.sessionId);
        ReqUtUtils.sendReqUt(23, args);
    }
}
