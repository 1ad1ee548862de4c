/*
 * Holds the streaming ad list for one video and answers timing questions about it.
 * setStreamingAdJson parses a JSON array into items, tags each one type 27 and shifts its start
 * time. It then hands the list to the player context. getIndexByPosition, isLastAdFrame and
 * canShowTrade all read these shifted start times, and getIndexByPosition remembers the matched
 * item for isLastAdFrame. disposeSus and disposeSue start and end exposure at most once per index,
 * and end only after start. setup must run first because it creates the per-index flag arrays.
 */
package com.youku.xadsdk.playerad.streaming;

import android.support.annotation.NonNull;
import android.util.SparseBooleanArray;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.point.StreamingAdPositionInfo;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.base.expose.ExposeWrapper;
import com.youku.xadsdk.base.ut.AdUtUtils;
import com.youku.xadsdk.playerad.common.BaseDao;
import com.youku.xadsdk.playerad.common.PlayerAdContext;

import java.util.List;

import unnamed.VideoInfo3;

public class StreamingAdDao extends BaseDao implements StreamingAdContract.Dao {
    private static final String TAG = "StreamingAdDao";
    /**
     * Margin in seconds around each window within which getIndexByPosition reports -2 instead of
     * -1.
     */
    private static final int EXCLUSIVE_DELAY_TIME = 3; // 每个流量试看段之间的间隔时间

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
    private boolean duringShow = false;

    public StreamingAdDao(@NonNull PlayerAdContext playerAdContext) {
        super(playerAdContext);
    }

    @Override
    public void setup(@NonNull VideoInfo3 videoInfo, @NonNull StreamingAdContract.Presenter presenter) {
        mVideoInfo = videoInfo;
        isDisposedSus = new SparseBooleanArray();
        isDisposedSue = new SparseBooleanArray();
    }

    /**
     * 设置流量悬浮广告数据
     */
    @Override
    public void setStreamingAdJson(String streamingAdJson) {
        try {
            // On a parse error the method returns before assigning, so the list parsed previously
            // stays in place.
            mExcursionStreamingAdInfo = JSONObject.parseArray(streamingAdJson, AdvItem.class);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.logErrorAlways(TAG, "setStreamingAdJson: JSONException =" + e);
            return;
        }
        if (null != mExcursionStreamingAdInfo) {
            int length = mExcursionStreamingAdInfo.size();
            for (int i = 0; i < length; i++) {
                AdvItem advItem = mExcursionStreamingAdInfo.get(i);
                advItem.setType(27);
                LogUtils.d(TAG, "setStreamingAdJson : position = " + advItem.getEffectiveStartTime()
                    + "vid = " + advItem.getVideoId());

                // Start and end flags are reset for each index of the new list.
                isDisposedSus.put(i, false);
                isDisposedSue.put(i, false);

                StreamingAdPositionInfo streamingAdPositionInfo = advItem.getStreamingAdPositionInfo();
                // Each start time is pushed back by the durations of all earlier items, minus the
                // one-second adjust. Raw starts 10, 20, 30 with durations 15, 5, 8 become 9, 34
                // (20+15-1) and 49 (30+15+5-1).
                for (int j = 0; j < i; j++) {
                    int update = streamingAdPositionInfo.getStartTime() +
                            mExcursionStreamingAdInfo.get(j).getDuration();
                    streamingAdPositionInfo.setStartTime(update);
                }
                streamingAdPositionInfo.setStartTime(streamingAdPositionInfo.getStartTime() -
                        mStreamingAdAdjustTime);
            }

            // The parsed list is also stored on the player context.
            mPlayerAdContext.setExcursionStreamingAdInfo(mExcursionStreamingAdInfo);

            AdUtUtils.sendNodeUt("xad_node", mExcursionStreamingAdInfo, 27);
        }
    }

    @Override
    public List<AdvItem> getStreamingAdItemList() {
        return mExcursionStreamingAdInfo;
    }

    @Override
    public int getIndexByPosition(int position) {
        // Returns -1 when no window is near the position, -2 when the position is within 3 seconds
        // outside a window, or the index of the first item whose window contains it.
        int index = -1;
        // The do-while(false) block lets the empty-list checks break out to the single return.
        do {
            if (mExcursionStreamingAdInfo == null) {
                break;
            }
            int length = mExcursionStreamingAdInfo.size();
            if (length <= 0) {
                break;
            }
            for (int i = 0; i < length; i++) {
                AdvItem curStreamingItem = mExcursionStreamingAdInfo.get(i);
                StreamingAdPositionInfo streamingAdPositionInfo = curStreamingItem.getStreamingAdPositionInfo();
                int startShowTime = streamingAdPositionInfo.getStartTime();
                int endShowTime = startShowTime + curStreamingItem.getDuration();
                // With start 9 and duration 15 (end 24), position 7 gives -2, 20 gives 0 and 30
                // gives -1. A -2 set by an earlier item stays when no later item matches.
                if (position >= startShowTime - EXCLUSIVE_DELAY_TIME
                    && position <= endShowTime + EXCLUSIVE_DELAY_TIME) {
                    index = -2;
                }
                // 判断是否处于SUS-SUE期间，不包括延时的时间.
                if (position >= startShowTime && position <= endShowTime) {
                    index = i;
                    // The matched item is stored in mAdvItem for isLastAdFrame and is not cleared
                    // when a later call finds no match.
                    mAdvItem = curStreamingItem;
                    break;
                }
            }
        } while (false);
        return index;
    }

    @Override
    public boolean isLastAdFrame(int position) {
        boolean isLastAd = false;
        if (mAdvItem != null) {
            StreamingAdPositionInfo advItem = mAdvItem.getStreamingAdPositionInfo();
            if (advItem != null) {
                int startShowTime = mAdvItem.getStreamingAdPositionInfo().getStartTime();
                int endShowTime = startShowTime + mAdvItem.getDuration();
                // The check spans one second either side of the end: with end 24, positions 23, 24
                // and 25 count as the last frame.
                if (position >= endShowTime - 1
                    && position <= endShowTime + 1) {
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
            // Both bounds are exclusive: with start 9 and duration 15, the trade window covers
            // positions 20 through 23.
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
        // SparseBooleanArray.get defaults to false, so an index never marked counts as not yet
        // started.
        if (isDisposedSus.get(index)) {
            return;
        }
        LogUtils.verbose(TAG, "onStreamItemStart:disposeSUS index = " + index);
        isDisposedSus.put(index, true);
        ExposeWrapper.getInstance().exposeStart(mExcursionStreamingAdInfo.get(index), mVideoInfo, true);
    }

    @Override
    public void disposeSue(int index) {
        // An end is sent only for an index whose start was already sent, and only once.
        if (!isDisposedSus.get(index) || isDisposedSue.get(index)) {
            return;
        }
        isDisposedSue.put(index, true);
        LogUtils.verbose(TAG, "onStreamItemEnd:disposeSUE= index = " + index);
        ExposeWrapper.getInstance().exposeEnd(mExcursionStreamingAdInfo.get(index), mVideoInfo, true);
    }

    @Override
    public void close() {
        // Only logs, and only when duringShow is set.
        if (duringShow) {
            LogUtils.d(TAG, "StreamingAd ---> close()");
        }
    }

    @Override
    public void release() {
        LogUtils.d(TAG, "StreamingAd ---> release()");
        // The flag arrays are nulled too, so setup must run again before parsing or dispose calls.
        mExcursionStreamingAdInfo = null;
        isDisposedSus = null;
        isDisposedSue = null;
        duringShow = false;
    }
}
