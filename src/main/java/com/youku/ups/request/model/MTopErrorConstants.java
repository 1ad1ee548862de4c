package com.youku.ups.request.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The numbers of the Mtop gateway's failure codes. 4060 stands for a failure of the network
 * itself, whose HTTP code then tells more.
 */
public class MTopErrorConstants {
    private static final int UNKNOWN = 4000;
    private static final Map<String, Integer> CODES = new HashMap<>();

    static {
        CODES.put("FAIL_SYS_SESSION_EXPIRED", 4001);
        CODES.put("FAIL_SYS_ILLEGAL_ACCESS", 4002);
        CODES.put("FAIL_SYS_TOKEN_EXOIRED", 4003);
        CODES.put("FAIL_SYS_API_NOT_FOUNDED", 4004);
        CODES.put("FAIL_SYS_SERVICE_TIMEOUT", 4005);
        CODES.put("FAIL_SYS_TRAFFIC_LIMIT", 4006);
        CODES.put("ANDROID_SYS_NO_NETWORK", 4060);
        CODES.put("ANDROID_SYS_NETWORK_ERROR", 4060);
    }

    public static int getErrorCode(String retCode) {
        Integer code = retCode == null ? null : CODES.get(retCode);
        return code != null ? code : UNKNOWN;
    }
}
