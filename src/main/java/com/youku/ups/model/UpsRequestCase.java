package com.youku.ups.model;

/**
 * Why a play-info request is made: for the video being played, or ahead of time for the next one.
 * Each case but NORMAL is reported under its event name.
 */
public enum UpsRequestCase {
    NORMAL("EVENT_UPS_NORMAL"),
    PRELOAD("EVENT_UPS_PRELOAD");

    public final String eventName;

    UpsRequestCase(String eventName) {
        this.eventName = eventName;
    }
}
