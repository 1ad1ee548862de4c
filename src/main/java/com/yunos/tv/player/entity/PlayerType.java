/*
 * Enumerates decoder choices, each with a name and an index from 0 to 3.
 */
package com.yunos.tv.player.entity;

/**
 * 
 * <p>用于定义当前支持的解码器类型，默认为AUTO。
 *
 */

public enum PlayerType {
    AUTO("auto", 0), SYSTEM("system", 1), PRIVATE("private", 2),SOFT("soft",3);

    private PlayerType(String name, int index) {
        this.mIndex = index;
        this.mName = name;
    }

    private int mIndex;
    private String mName;

    public final int getIndex() {
        return mIndex;
    }

    public final String getName() {
        return mName;
    }

    @Override
    public final String toString() {
        return "{PlayerType : [name : " + getName() + ", index : " + getIndex()
                + "]}";
    }

    /**
     * Returns the constant with the given index. An unknown index, such as 7 or -1, yields AUTO
     * rather than null.
     */
    public static PlayerType getPlayerType(int index) {
        for (PlayerType c : PlayerType.values()) {
            if (c.getIndex() == index) {
                return c;
            }
        }
        return PlayerType.AUTO;
    }
}
