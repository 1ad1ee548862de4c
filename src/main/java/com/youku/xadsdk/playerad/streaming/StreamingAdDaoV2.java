/*
 * Holds the streaming ad list for one video and turns its start and end points into state machine
 * messages on the presenter. setup stores the presenter and video info, creates the per-index
 * start and end flags and disables offline exposure; it must run before setStreamingAdJson.
 * Parsing shifts each start time and tags each item type 27 with state "1". A non-empty list is
 * then shared with the player context and "data_ready" is sent. getIndexByPosition records the
 * matched item for isLastAdFrame. disposeSus and disposeSue send "show_start" and "show_end" at
 * most once per index, end only after start.
 */
package com.youku.xadsdk.playerad.streaming;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.point.StreamingAdPositionInfo;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.base.ut.AdUtUtils;
import com.youku.xadsdk.base.ut.ErrorUtUtils;
import com.youku.xadsdk.newArch.function.ListHelper;
import com.youku.xadsdk.playerad.common.BaseDao;
import com.youku.xadsdk.playerad.common.PlayerAdContext;

import java.util.List;

import unnamed.VideoInfo3;

public class StreamingAdDaoV2 extends BaseDao implements StreamingAdContract.Dao {
    private static final String TAG = "StreamingAdDaoV2";

    private List<AdvItem> mExcursionStreamingAdInfo;
    private SparseBooleanArray isDisposedSus;
    private SparseBooleanArray isDisposedSue;
    /**
     * Seconds after an item's start before canShowTrade can return true.
     */
    private int mStreamingAdTradeDelayTime = 10; // 激活二跳延迟时间
    /**
     * Subtracted from every start time after the shift by earlier durations.
     */
    private int mStreamingAdAdjustTime = 1; // 再提前1秒
    /**
     * Supplies the behavior that holds the current item and the state machine that receives the
     * show messages.
     */
    private StreamingAdContract.Presenter mPresenter;

    public StreamingAdDaoV2(@NonNull PlayerAdContext playerAdContext) {
        super(playerAdContext);
    }

    @Override
    public void setup(@NonNull VideoInfo3 videoInfo, @NonNull StreamingAdContract.Presenter presenter) {
        mPresenter = presenter;
        mVideoInfo = videoInfo;
        isDisposedSus = new SparseBooleanArray();
        isDisposedSue = new SparseBooleanArray();
        mPresenter.getBehavior().setSupportOfflineExposure(false);
    }

    /**
     * 设置流量悬浮广告数据
     */
    @Override
    public void setStreamingAdJson(String streamingAdJson) {
        try {
            // On a parse error the method returns before assigning, so the previous list stays and
            // no message is sent.
            mExcursionStreamingAdInfo = JSONObject.parseArray(streamingAdJson, AdvItem.class);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.logErrorAlways(TAG, "setStreamingAdJson: JSONException =" + e);
            return;
        }
        if (!ListHelper.isEmpty(mExcursionStreamingAdInfo)) {
            int length = mExcursionStreamingAdInfo.size();
            for (int i = 0; i < length; i++) {
                AdvItem advItem = mExcursionStreamingAdInfo.get(i);
                advItem.setType(27);
                // An item whose video id is empty or does not start with "X" is recorded through
                // ErrorUtUtils with the session id, but it stays in the list.
                if (TextUtils.isEmpty(advItem.getVideoId()) || !advItem.getVideoId().startsWith("X")) {
                    ErrorUtUtils.recordPressFlowAdError(advItem.getVideoId(), mVideoInfo.sessionId);
                }
                isDisposedSus.put(i, false);
                isDisposedSue.put(i, false);

                StreamingAdPositionInfo streamingAdPositionInfo = advItem.getStreamingAdPositionInfo();
                // Each start time is pushed back by the durations of all earlier items, then one
                // second is taken off. Raw starts 10, 20, 30 with durations 15, 5, 8 become 9, 34
                // and 49.
                for (int j = 0; j < i; j++) {
                    int update = streamingAdPositionInfo.getStartTime() +
                            mExcursionStreamingAdInfo.get(j).getDuration();
                    streamingAdPositionInfo.setStartTime(update);
                }

                streamingAdPositionInfo.setStartTime(streamingAdPositionInfo.getStartTime() -
                        mStreamingAdAdjustTime);
                LogUtils.d(TAG, "setStreamingAdJson : position = " + streamingAdPositionInfo.getStartTime()
                    + " vid = " + advItem.getVideoId());
                advItem.putExtend("state", "1");
            }
            mPlayerAdContext.setExcursionStreamingAdInfo(mExcursionStreamingAdInfo);
            AdUtUtils.sendNodeUt("xad_node", mExcursionStreamingAdInfo, 27);
            // "data_ready" goes out only when parsing produced a non-empty list; an empty array
            // sends nothing.
            mPresenter.getStateMachine().sendMsg("data_ready");
        }
    }

    @Override
    public List<AdvItem> getStreamingAdItemList() {
        return mExcursionStreamingAdInfo;
    }

    @Override
    public int getIndexByPosition(int position) {
        int index = -1;
        // Returns -1 when the list is empty or no window contains the position. Windows are
        // inclusive at both ends: start 9 with duration 15 matches positions 9 through 24, and the
        // first matching item wins.
        if (!ListHelper.isEmpty(mExcursionStreamingAdInfo)) {
            for (int i = 0; i < mExcursionStreamingAdInfo.size(); i++) {
                AdvItem curStreamingItem = mExcursionStreamingAdInfo.get(i);
                StreamingAdPositionInfo streamingAdPositionInfo = curStreamingItem.getStreamingAdPositionInfo();
                int startShowTime = streamingAdPositionInfo.getStartTime();
                int endShowTime = startShowTime + curStreamingItem.getDuration();
                //判断是否处于SUS-SUE期间，不包括延时的时间
                if (position >= startShowTime && position <= endShowTime) {
                    index = i;
                    // mAdvItem keeps the last matched item even when later calls return -1, and
                    // isLastAdFrame reads it.
                    mAdvItem = curStreamingItem;
                    break;
                }
            }
        }
        return index;
    }

    @Override
    public boolean isLastAdFrame(int position) {
        boolean isLastAd = false;
        if (mAdvItem != null) {
            StreamingAdPositionInfo positionInfo = mAdvItem.getStreamingAdPositionInfo();
            if (positionInfo != null) {
                int startShowTime = mAdvItem.getStreamingAdPositionInfo().getStartTime();
                int endShowTime = startShowTime + mAdvItem.getDuration();
                // With end 24, positions 23 through 25 count as the last frame.
                if (position >= endShowTime - 1 && position <= endShowTime + 1) {
                    isLastAd = true;
                }
            }
        }
        return isLastAd;
    }

    @Override
    public boolean canShowTrade(int index, int currentPositon) {
        // Requires a list already parsed by setStreamingAdJson; an index outside it returns false.
        if (index >= 0 && index < mExcursionStreamingAdInfo.size()) {
            AdvItem curStreamingItem = mExcursionStreamingAdInfo.get(index);
            // Both bounds are exclusive: with start 9 and duration 15, only positions 20 through
            // 23 allow the trade.
            int tradeStartTime = curStreamingItem.getStreamingAdPositionInfo().getStartTime() +
                    mStreamingAdTradeDelayTime;
            int tradeEndTime = curStreamingItem.getStreamingAdPositionInfo().getStartTime() +
                    curStreamingItem.getDuration();
            LogUtils.d(TAG, "canShowTrade: currentPositon = " + currentPositon
                + "; tradeStartTime = " + tradeStartTime + "; tradeEndTime = " + tradeEndTime);
            return currentPositon > tradeStartTime && currentPositon < tradeEndTime;
        }
        return false;
    }

    @Override
    public void disposeSus(int index) {
        // An index never marked reads as false from SparseBooleanArray, so its first call
        // proceeds.
        if (isDisposedSus.get(index)) {
            return;
        }
        LogUtils.verbose(TAG, "onStreamItemStart:disposeSUS index = " + index);
        isDisposedSus.put(index, true);
        // The current item is set before the message so the state machine handles this index's
        // item.
        mPresenter.getBehavior().setCurrentItem(mExcursionStreamingAdInfo.get(index));
        mPresenter.getStateMachine().sendMsg("show_start");
    }

    @Override
    public void disposeSue(int index) {
        // The end message is sent only once per index, and only after that index's start was sent.
        if (!isDisposedSus.get(index) || isDisposedSue.get(index)) {
            return;
        }
        isDisposedSue.put(index, true);
        LogUtils.verbose(TAG, "onStreamItemEnd:disposeSUE= index = " + index);
        mPresenter.getBehavior().setCurrentItem(mExcursionStreamingAdInfo.get(index));
        mPresenter.getStateMachine().sendMsg("show_end");
    }

    @Override
    public void release() {
        LogUtils.d(TAG, "PluginPressFlowAd ---> release()");
        // The flag arrays are nulled along with the list, so setup must run again before any parse
        // or dispose call.
        mExcursionStreamingAdInfo = null;
        isDisposedSus = null;
        isDisposedSue = null;
    }
}
