package com.alibaba.doraemon.image.utils;

/**
 * Rethrows a throwable unchecked.
 */
public class Throwables {

    /**
     * Throws t as it is when unchecked, else wrapped in a RuntimeException; the return type lets
     * callers write "throw Throwables.propagate(t)".
     */
    public static RuntimeException propagate(Throwable t) {
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        throw new RuntimeException(t);
    }
}
