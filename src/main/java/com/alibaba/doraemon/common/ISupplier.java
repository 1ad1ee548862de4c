package com.alibaba.doraemon.common;

/**
 * Supplies a value when asked.
 */
public interface ISupplier<T> {

    T get();
}
