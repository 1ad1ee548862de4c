/*
 * Sends ad trade actions by logging the event id and forwarding it to ActionUtUtils as the action
 * id, under the ad_trade action type. The two-argument form passes no extra params.
 */
package com.youku.xadsdk.base.ut;

import android.support.annotation.NonNull;

import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.utils.LogUtils;

import java.util.Map;

/**
 * 广告交易行为埋点：以event 19999 上报
 *
 */

public class AdTradeUt {

    private static final String TAG = "AdTradeUt";

    public static void sendTradeAction(String eventId, @NonNull AdvItem advItem) {
        sendTradeAction(eventId, advItem, null);
    }

    public static void sendTradeAction(String eventId, @NonNull AdvItem advItem, Map<String, String> params) {

        LogUtils.d(TAG, "sendTradeAction : eventId = " + eventId);
        ActionUtUtils.sendActionUt(ActionUtUtils.ACTION_TYPE_ADTRADE, eventId, advItem, params);
    }
}
