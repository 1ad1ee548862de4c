/*
 * Guard checks that throw an unchecked exception when a condition is false and otherwise do
 * nothing; checkNotNull returns its argument so the check fits inside an assignment.
 */
package com.alibaba.doraemon.utils;

/**
 * Argument and state checks that throw when a condition does not hold.
 */
public class Preconditions {

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            // String.valueOf makes a null message the text "null" instead of failing.
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
