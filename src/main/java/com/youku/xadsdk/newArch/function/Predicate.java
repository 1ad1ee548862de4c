/*
 * Tests one value; ListHelper.find uses it to pick an element.
 */
package com.youku.xadsdk.newArch.function;

public interface Predicate<T> {
    boolean judge(T arg);
}
