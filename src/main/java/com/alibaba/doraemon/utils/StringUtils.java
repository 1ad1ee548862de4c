package com.alibaba.doraemon.utils;

/**
 * String helpers of the Doraemon libraries.
 */
public class StringUtils {

    /**
     * The given values joined in order, each as String.valueOf gives it.
     */
    public static String getAppendString(Object... values) {
        return CommonUtils.getAppendString(values);
    }
}
