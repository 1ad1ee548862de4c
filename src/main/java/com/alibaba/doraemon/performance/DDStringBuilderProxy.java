package com.alibaba.doraemon.performance;

/**
 * Hands out the string builders: each call gives a new, empty one.
 */
public class DDStringBuilderProxy {

    public static DDStringBuilder getDDStringBuilder() {
        return new DDStringBuilder();
    }
}
