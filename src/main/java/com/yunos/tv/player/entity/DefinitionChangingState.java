/*
 * Lists the stages of a definition switch: idle, start, cancel, complete and failed. Each stage
 * has a readable name and a state number from 0 to 4, and toString prints both.
 */
package com.yunos.tv.player.entity;

/**
 * 
 * <p>本类封装了在清晰度切换情况下的状态情况。
 *
 */
public enum DefinitionChangingState {
    IDLE("Definition change idle", 0),
    START("Start definition change",1),
    CANCEL("Cancel definition change", 2),
    COMPLETE("Definition change completed", 3),
    FAILED("Definition change failed", 4);

    private String name;
    private int state;

    DefinitionChangingState(String name, int state) {
        this.name = name;
        this.state = state;
    }

    public final String getName() {
        return name;
    }

    public final int getState() {
        return state;
    }

    @Override
    public final String toString() {
        return "[name=" + name + ",state=" + state + "]";
    }
}
