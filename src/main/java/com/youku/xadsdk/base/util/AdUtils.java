/*
 * Static checks and small conversions over ad models. Each check tests its whole access chain for
 * null, so a null link yields false rather than an exception. The politics checks read the
 * AdConfigCenter singleton. They see Orange values once initOrangeConfig has loaded them, and the
 * persisted or default values before that.
 */
package com.youku.xadsdk.base.util;

import android.text.TextUtils;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.monitor.EventMonitorInfo;
import com.youku.xadsdk.config.AdConfigCenter;

public class AdUtils {

    /**
     * True only when the trade interaction has goods info and its type is 26.
     */
    public static boolean isTradeInteractiveAd(AdvItem advItem) {
        return null != advItem && null != advItem.getTradeInteraction()
                && null != advItem.getTradeInteraction().getGoodsInfo()
                && 26 == advItem.getTradeInteraction().getType();
    }

    /**
     * Decided only by whether a skip monitor entry exists.
     */
    public static boolean isTrueViewAd(AdvItem advItem) {
        return null != advItem && null != advItem.getEventMonitor() &&
                null != advItem.getEventMonitor().getSkipMonitorInfo();
    }

    /**
     * Returns true at the first event monitor entry of type 1; a missing or empty list gives
     * false.
     */
    public static boolean isMarketAd(AdvItem advItem) {
        if (null != advItem && null != advItem.getEventMonitor() &&
                null != advItem.getEventMonitor().getEventMonitorInfoList()) {
            for (EventMonitorInfo info : advItem.getEventMonitor().getEventMonitorInfoList()) {
                if (1 == info.getType()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * TextUtils.equals makes a null strategy simply unequal to "A" instead of throwing.
     */
    public static boolean isFreeCloseableAd(AdvInfo advInfo) {
        return null != advInfo && advInfo.getFlowExp() != null &&
                TextUtils.equals(advInfo.getFlowExp().getAdClosableStrategy(), "A");
    }

    public static boolean hasAdvInfo(AdvInfo advInfo) {
        return null != advInfo && advInfo.getAdvItemList() != null && !advInfo.getAdvItemList().isEmpty();
    }

    public static long getCurrentTimeMs() {
        return System.currentTimeMillis();
    }

    /**
     * Maps -1, 1, 2 and 3 to names; any other code, such as 0 or 4, falls back to "flv", the same
     * result as 1.
     */
    public static String getVideoQuality(int quality) {
        if (quality == -1) {
            return "auto";
        } else if (quality == 1) {
            return "flv";
        } else if (quality == 2) {
            return "mp4";
        } else if (quality == 3) {
            return "hd2";
        }
        return "flv";
    }

    /**
     * Both must hold: the configured disable method equals DEFAULT_POLITICS_DISABLE_METHOD (1),
     * and one of the keys matches the sensitive key.
     */
    public static boolean isForbiddenByPolitics(String[] videoTypeKeys) {
        return AdConfigCenter.getInstance().getPoliticsDisableMethod() == AdConfigCenter.DEFAULT_POLITICS_DISABLE_METHOD && isPoliticsSensitive(videoTypeKeys);
    }

    /**
     * Example: with the default sensitive key and keys {"news", "politics_sensitive"}, the second
     * entry matches and true is returned; a null array gives false.
     */
    public static boolean isPoliticsSensitive(String[] videoTypeKeys) {
        String politicsSensitiveKey = AdConfigCenter.getInstance().getPoliticsSensitiveKey();
        if (videoTypeKeys != null) {
            for (String videoTypeKey : videoTypeKeys) {
                if (TextUtils.equals(videoTypeKey, politicsSensitiveKey)) {
                    return true;
                }
            }
        }
        return false;
    }
}
