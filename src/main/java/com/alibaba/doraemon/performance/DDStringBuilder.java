/*
 * Wraps a StringBuilder so the append calls return this and can be chained. It holds no lock, so
 * one instance should be used by one thread at a time.
 */
package com.alibaba.doraemon.performance;

/**
 * The string builder the code passes around for log and statistics texts.
 */
public class DDStringBuilder {

    private final StringBuilder mBuilder;

    public DDStringBuilder() {
        mBuilder = new StringBuilder();
    }

    public DDStringBuilder(String str) {
        // A null str starts the text as "null", as StringBuilder.append(null) would write it;
        // passing null to new StringBuilder would throw instead.
        mBuilder = new StringBuilder(str == null ? "null" : str);
    }

    public DDStringBuilder append(Object obj) {
        mBuilder.append(obj);
        return this;
    }

    public DDStringBuilder append(String str) {
        mBuilder.append(str);
        return this;
    }

    public int length() {
        return mBuilder.length();
    }

    @Override
    public String toString() {
        return mBuilder.toString();
    }
}
