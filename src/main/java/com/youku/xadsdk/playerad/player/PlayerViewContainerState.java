/*
 * Mutable width and height for a player view container. Both start at 0, so it counts as available
 * only once positive values are set for both.
 */
package com.youku.xadsdk.playerad.player;

public class PlayerViewContainerState {

    private int mContainerWidth, mContainerHeight;

    public void setWidth(int width) {
        mContainerWidth = width;
    }

    public int getWidth() {
        return mContainerWidth;
    }

    public void setHeight(int height) {
        mContainerHeight = height;
    }

    public int getHeight() {
        return mContainerHeight;
    }

    public boolean isAvailiable() {
        return getWidth() > 0 && getHeight() > 0;
    }
}
