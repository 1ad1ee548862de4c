/*
 * Sends dot events under one of two event names. Each event carries vid plus any caller extras,
 * with the ad type in the second slot and the session id in the third.
 */
package com.youku.xadsdk.base.ut;

import java.util.HashMap;
import java.util.Map;

public class DotUtUtils {
    private static final String XAD_UT_DOT_REQ = "xad_dot_req";

    private static final String XAD_UT_DOT_NODE = "xad_dot_node";

    public static void recordReqUt(int adType, String sessionId, String vid, Map<String, String> extend) {
        recordUt(XAD_UT_DOT_REQ, adType, sessionId, vid, extend);
    }

    public static void recordNodeUt(int adType, String sessionId, String vid, Map<String, String> extend) {
        recordUt(XAD_UT_DOT_NODE, adType, sessionId, vid, extend);
    }

    private static void recordUt(String utType, int adType, String sessionId, String vid,
                                 Map<String, String> extend) {
        HashMap<String, String> args = new HashMap<>(16);
        // vid is put first, so an extend map that holds its own vid replaces it.
        args.put("vid", vid);

        if (extend != null) {
            args.putAll(extend);
        }

        AdUtAnalytics.getInstance().send(utType, String.valueOf(adType), sessionId, args);
    }
}
