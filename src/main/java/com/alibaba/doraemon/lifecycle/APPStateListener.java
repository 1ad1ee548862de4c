package com.alibaba.doraemon.lifecycle;

/**
 * Told when the app's last activity leaves the screen and when one comes back.
 */
public interface APPStateListener {

    void onEnterBackground();

    void onEnterForeground();
}
