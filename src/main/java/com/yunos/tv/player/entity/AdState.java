/*
 * Enumerates ad playback states, each carrying a display name and an integer index, with a reverse
 * lookup from index to name. The indices are -1, 0, 1, and then 3 through 9.
 */
package com.yunos.tv.player.entity;

/**
 * 
 * <p>本类提供广告状态的枚举定义
 *
 */
public enum AdState {
    ERROR("ERROR", -1),
    IDLE("IDLE", 0),
    INITIALIZED("INITIALIZED", 1),
    PREPARING("PREPARING", 3),
    PREPARED("PREPARED", 4),
    PLAYING("PLAYING", 5),
    PAUSED("PAUSED", 6),
    FINISHED("FINISHED", 7),
    STOPPED("STOPPED", 8),
    CONTENT("CONTENT", 9);

    private int mIndex;
    private String mName;

    private AdState(String name, int index){
        this.mIndex = index;
        this.mName = name;
    }

    public final int getIndex() {
        return mIndex;
    }

    public final void setIndex(int index) {
        this.mIndex = index;
    }

    public final String getName() {
        return mName;
    }

    public final void setName(String name) {
        this.mName = name;
    }

    /**
     * Scans the constants in declaration order and returns the name of the first one whose current
     * index matches. An index that no constant holds, such as 2, yields null.
     */
    public static String getName(int index) {
        for (AdState c : AdState.values()) {
            if (c.getIndex() == index) {
                return c.getName();
            }
        }
        return null;
    }

    @Override
    public final String toString() {
        return "[enum name : " + getName() + " index : " + getIndex() + "]";
    }

}
