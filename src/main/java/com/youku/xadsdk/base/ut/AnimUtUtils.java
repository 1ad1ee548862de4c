/*
 * Reports the start, error and end of an ad animation. Each method sends nothing for a null item.
 * It fills the common ad keys through AdUtUtils.addCommonInfo, merges the item's extended fields,
 * and then writes its own keys last so they win on a clash. The item's type fills the second slot
 * and its resource id fills the third.
 */
package com.youku.xadsdk.base.ut;

import com.alimm.xadsdk.base.model.AdvItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 动画类UT记录
 */
public class AnimUtUtils {
    private static final String XAD_UT_ANIM_START = "xad_anim_start";
    private static final String XAD_UT_ANIM_ERROR = "xad_anim_error";
    private static final String XAD_UT_ANIM_END = "xad_anim_end";

    // 帧率
    private static final String XAD_UT_ARG_FRAME_RATE = "fr";
    // 动画执行时间
    private static final String XAD_UT_ARG_TIME = "time";

    // 成功
    public static final String XAD_UT_ARG_ANIM_SUCCESS = "anim_succ";

    // 动画流程
    public static final String XAD_UT_ARG_ANIM_FLOW = "anim_flow";


    /**
     * 广告动画展示的上报
     */
    public static void recordAnimStart(AdvItem advItem, int frameRate, long time) {
        if (advItem != null) {
            Map<String, String> args = new HashMap<>(16);
            AdUtUtils.addCommonInfo(args, advItem);

            // Extended fields may overwrite the common keys but not fr and time, which are put
            // afterwards.
            if (advItem.getAllExtend() != null) {
                args.putAll(advItem.getAllExtend());
            }

            args.put(XAD_UT_ARG_FRAME_RATE, String.valueOf(frameRate));
            args.put(XAD_UT_ARG_TIME, String.valueOf(time));
            AdUtAnalytics.getInstance().send(XAD_UT_ANIM_START,
                    String.valueOf(advItem.getType()), advItem.getResId(), args);
        }
    }

    public static void recordAnimError(AdvItem advItem, int errorCode, String reason) {
        if (advItem != null) {
            Map<String, String> args = new HashMap<>(16);
            AdUtUtils.addCommonInfo(args, advItem);

            if (advItem.getAllExtend() != null) {
                args.putAll(advItem.getAllExtend());
            }

            // error_code and reason are put after the extended fields, so those fields cannot
            // override them.
            args.put("error_code", String.valueOf(errorCode));
            args.put("reason", reason);
            AdUtAnalytics.getInstance().send(XAD_UT_ANIM_ERROR,
                    String.valueOf(advItem.getType()), advItem.getResId(), args);
        }
    }

    /**
     * 广告动画结束的上报
     */
    public static void recordAnimEnd(AdvItem advItem, long time) {
        if (advItem != null) {
            Map<String, String> args = new HashMap<>(16);
            AdUtUtils.addCommonInfo(args, advItem);

            if (advItem.getAllExtend() != null) {
                args.putAll(advItem.getAllExtend());
            }

            // Only the elapsed time is added; no frame rate is reported at the end.
            args.put(XAD_UT_ARG_TIME, String.valueOf(time));
            AdUtAnalytics.getInstance().send(XAD_UT_ANIM_END, String.valueOf(advItem.getType()),
                    advItem.getResId(), args);
        }
    }

}
