/*
 * Builds the parameter map for generic ad action tracking events and passes it to AdUtAnalytics
 * with xad_action as arg1, a null page and the default custom event id 19999. The AdvItem path
 * merges several sources into one map in a fixed order: common ad info, navigation fields, the
 * item's extend map, the caller's args, and then trade goods fields for trade-interactive ads.
 * Because of that order, later sources overwrite earlier keys. The AdvInfo path sends only the
 * request id and ad type. Both paths send nothing when the ad is null.
 */
package com.youku.xadsdk.base.ut;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.youku.xadsdk.base.util.AdUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告通用Action UT埋点上报工具类,以event 19999 上报
 *
 */

public class ActionUtUtils {

    /**
     * Goes out as arg1 of each hit; actionType and actionId become arg2 and arg3.
     */
    private static final String XAD_ACTION = "xad_action";

    // 多屏互动相关上报，action_type=multiScreen
    public static final String ACTION_TYPE_MULTI_SCREEN = "multiScreen";
    public static final String ACTION_ID_MULTI_SCREEN_CLICK = "1101"; // 多屏互动点击

    // ppsdk相关上报 action_type=ppsdk
    public static final String ACTION_TYPE_PPSDK = "ppsdk";
    public static final String ACTION_ID_PPSDK_CONFIRM_DIALOG_CANCEL = "1001"; //确认弹框取消按钮
    public static final String ACTION_ID_PPSDK_CONFIRM_DIALOG_OK = "1002"; //确认弹框确定按钮


    // 广告交易相关上报，action_type=ad_trade
    public static final String ACTION_TYPE_ADTRADE = "ad_trade";
    public static final String ACTION_ID_ADTRADE_CLICK = "1200"; // 点击互动
    public static final String ACTION_ID_ADTRADE_AUTH = "1201"; // 交易态商品授权
    public static final String ACTION_ID_ADTRADE_AUTH_FAILED = "1202"; // 交易态商品授权失败
    public static final String ACTION_ID_ADTRADE_AUTH_HISTORY = "1203"; // 交易态历史商品授权上报
    public static final String ACTION_ID_ADTRADE_ADDCART = "1204"; // 点击加购
    public static final String ACTION_ID_ADTRADE_ADDCART_FAILED = "1205";// 加购失败
    public static final String ACTION_ID_ADTRADE_DRAG = "1206";  // 拖动商品
    public static final String ACTION_ID_ADTRADE_SHOW = "1207"; // 商品展现
    public static final String ACTION_ID_ADTRADE_REMOVE = "1208"; // 商品移除

    public static final String ACTION_ID_SCENE_TRADE_CLICK = "1209";   // 场景交易点击上报
    public static final String ACTION_ID_SCENE_TRADECARD_SHOW_LOSS = "1210"; // tradeCard展现丢失上报


    // Feed 相关上报，action_type=feed
    public static final String ACTION_TYPE_FEED = "feed";
    public static final String ACTION_ID_FEED_FOLLOW_CLOSE = "1300"; // 关闭 feed follow

    /**
     * Delegates with null args, so the hit carries only fields taken from the ad.
     */
    public static void sendActionUt(String actionType, String actionId, AdvItem advItem) {
        sendActionUt(actionType, actionId, advItem, null);
    }

    public static void sendActionUt(String actionType, String actionId, AdvItem advItem,
                                    Map<String, String> args) {
        if (advItem != null) {
            Map<String, String> params = new HashMap<String, String>(16);
            AdUtUtils.addCommonInfo(params, advItem);
            params.put("cuf", String.valueOf(advItem.getNavType()));
            params.put("url", advItem.getNavUrl());
            // putAll runs after cuf, url and the common info are set, so an extend entry with the
            // same key replaces them.
            if (advItem.getAllExtend() != null) {
                params.putAll(advItem.getAllExtend());
            }
            // Caller args go in after extend, so they win on duplicate keys.
            if (args != null) {
                params.putAll(args);
            }

            // Trade fields are written last and override any same-named keys from extend or args.
            if (AdUtils.isTradeInteractiveAd(advItem)) {
                params.put("interaction", String.valueOf(advItem.getTradeInteraction().getType()));
                params.put("itemId", advItem.getTradeInteraction().getGoodsInfo().getImpId());
                params.put("skuId", advItem.getTradeInteraction().getGoodsInfo().getSkuId());
            }

            AdUtAnalytics.getInstance().send(XAD_ACTION, actionType, actionId, params);
        }
    }

    /**
     * Lighter variant for a whole ad response: it sends the request id and ad type but no item
     * fields.
     */
    public static void sendActionUt(String actionType, String actionId, AdvInfo advInfo) {
        if (advInfo != null) {
            Map<String, String> params = new HashMap<String, String>(16);
            params.put("reqid", advInfo.getRequestId());
            params.put("ad_type", String.valueOf(advInfo.getType()));

            AdUtAnalytics.getInstance().send(XAD_ACTION, actionType, actionId, params);
        }
    }
}
