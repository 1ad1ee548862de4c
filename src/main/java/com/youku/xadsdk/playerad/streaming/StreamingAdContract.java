/*
 * Declares the presenter and DAO interfaces for the streaming float ad layer. Through the DAO, the
 * presenter loads the ad list from JSON, maps playback positions to ad indices, checks timing
 * windows and triggers per-index start and end handling.
 */
package com.youku.xadsdk.playerad.streaming;

import com.alimm.xadsdk.base.model.AdvItem;
import com.youku.xadsdk.playerad.common.IDao;
import com.youku.xadsdk.playerad.common.IPresenter;

import java.util.List;

/**
 * 流量悬浮广告层
 */
public class StreamingAdContract {

    interface Presenter extends IPresenter {

    }

    interface Dao extends IDao<Presenter> {
        boolean canShowTrade(int index, int currentPosition);

        void disposeSus(int index);

        void disposeSue(int index);

        int getIndexByPosition(int position);

        List<AdvItem> getStreamingAdItemList();

        void setStreamingAdJson(String streamingJson);

        boolean isLastAdFrame(int position);
    }

}
