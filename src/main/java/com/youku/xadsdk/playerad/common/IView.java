/*
 * A player ad's view: shown, released, and told of screen-mode changes.
 */
package com.youku.xadsdk.playerad.common;

public interface IView {
    void show();

    void release();

    void onScreenModeChange();
}
