package com.alibaba.doraemon;

/**
 * Task priority, lowest first: runners order tasks by the reverse of the natural order, so a
 * later constant runs before an earlier one.
 */
public enum Priority {
    LOW,
    NORMAL,
    HIGH,
    IMMEDIATE
}
