package com.alibaba.laiwang.photokit.utils;

/**
 * A yes or no answer.
 */
public enum TriState {
    YES,
    NO
}
