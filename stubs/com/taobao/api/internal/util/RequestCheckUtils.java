/*
 * Stands for the TOP client SDK: the checks a request makes of its parameters before it is sent.
 */
package com.taobao.api.internal.util;

import com.taobao.api.ApiRuleException;

public class RequestCheckUtils {
    public static void checkNotEmpty(Object value, String fieldName) throws ApiRuleException {
        if (value == null || (value instanceof String && ((String) value).trim().length() == 0)) {
            throw new ApiRuleException("40", "client-error:Missing required arguments:" + fieldName);
        }
    }

    /**
     * value is a comma-separated list of at most maxSize items.
     */
    public static void checkMaxListSize(String value, int maxSize, String fieldName) throws ApiRuleException {
        if (value != null && value.split(",").length > maxSize) {
            throw new ApiRuleException("41", "client-error:Invalid arguments:the list size of " + fieldName
                    + " must be less than " + maxSize);
        }
    }
}
