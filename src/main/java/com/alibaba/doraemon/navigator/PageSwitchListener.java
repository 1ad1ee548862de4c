package com.alibaba.doraemon.navigator;

/**
 * Told of the URI of each page the navigator opens.
 */
public interface PageSwitchListener {

    void onPageSwitch(String uri);
}
