/*
 * Checks whether an ad's flow experiment lists a given strategy key. Animation counts as supported
 * unless the strategy list contains "ANIM_NO".
 */
package com.youku.xadsdk.abtest;

import android.text.TextUtils;

import com.alimm.xadsdk.base.model.FlowExp;
import com.alimm.xadsdk.base.utils.LogUtils;

import java.util.Iterator;

public class AbTestUtils {
    private static final String TAG = AbTestUtils.class.getSimpleName();

    /**
     * 不支持动画效果的流程
     */
    public static final String FLOW_KEY_ANIMATION_NOT_SUPPORT = "ANIM_NO";

    /**
     * A null FlowExp, or a null or empty strategy list, gives true.
     */
    public static boolean isAnimSupportFlow(FlowExp flowExp) {
        return !isTargetFlow(flowExp, FLOW_KEY_ANIMATION_NOT_SUPPORT);
    }

    /**
     * 命中指定的流程
     */
    private static boolean isTargetFlow(FlowExp flowExp, String flowKey) {
        // Any null or empty input returns false instead of throwing. Otherwise the list is scanned
        // in order for a case-sensitive exact match, and the scan stops at the first match.
        if (!TextUtils.isEmpty(flowKey)
                && flowExp != null
                && flowExp.getABTestStrategy() != null
                && !flowExp.getABTestStrategy().isEmpty()) {
            LogUtils.d(TAG, "isTargetFlow: key = " + flowKey + ", st = " + flowExp.getABTestStrategy());
            Iterator<String> iterator = flowExp.getABTestStrategy().iterator();
            while (iterator.hasNext()) {
                if (TextUtils.equals(iterator.next(), flowKey)) {
                    return true;
                }
            }
        }
        return false;
    }
}
