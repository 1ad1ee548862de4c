/*
 * Records one definition switch: the target definition, the target picture string, and the switch
 * state, all fixed at construction, plus a settable last definition.
 */
package com.yunos.tv.player.entity;

/**
 * 
 * <p>用于在清晰度切换过程中，保存记录过程信息的信息提供类
 *
 */
public class DefinitionChangingInfo {
    public DefinitionChangingInfo(DefinitionChangingState state,
                                  int def, String toPicture) {
        this.state = state;
        this.toPicture = toPicture;
        this.definition = def;
    }

    public int getLastDefinition() {
        return lastDefinition;
    }

    public void setLastDefinition(int lastDefinition) {
        this.lastDefinition = lastDefinition;
    }

    public DefinitionChangingState getState() {
        return state;
    }

    public String getToPicture() {
        return toPicture;
    }

    public int getDefinition() {
        return definition;
    }

    /**
     * Reports toPicture, state and lastDefinition; the target definition is not part of the text.
     */
    @Override
    public String toString() {
        return "[toPicture=" + toPicture + ",state=" + state +
                ",lastDefinition=" + lastDefinition + "]";
    }

    private DefinitionChangingState state = DefinitionChangingState.IDLE;
    private String toPicture;
    /**
     * Stays -1 until setLastDefinition is called.
     */
    private int lastDefinition = -1;
    private int definition;
}
