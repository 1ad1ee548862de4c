/*
 * Marks failed request results with an ApiInvalid value, so callers can tell them apart from real
 * results by type alone.
 */
package com.yunos.tv.player.entity;

/**
 * 
 * <p>用于请求结果无效时的状态返回。
 *
 */
public class CommonApi {
    public CommonApi() {
    }

    public static class ApiInvalid {
        public int code = 0;
        public String msg = null;
        private static ApiInvalid stInstance = null;
        /**
         * Creates the shared instance on first use, checking again inside the class lock before
         * constructing it.
         */
        public static ApiInvalid instance() {
            if (stInstance == null) {
                synchronized (ApiInvalid.class) {
                    if (stInstance == null) {
                        stInstance = new ApiInvalid();
                    }
                }
            }
            return stInstance;
        }

        public ApiInvalid() {
        }

        public ApiInvalid(int retCode, String retMsg) {
            code = retCode;
            msg = retMsg;
        }
    }

    public static Object invalid() {
        return ApiInvalid.instance();
    }

    /**
     * Any ApiInvalid counts as invalid, including one built with a code and message. Every other
     * value, null included, counts as valid.
     */
    public static boolean isResultValid(Object result) {
        if (result instanceof ApiInvalid) {
            return false;
        } else {
            return true;
        }
    }
}
