package com.alibaba.android.dingtalk.userbase.model.ownness;

/**
 * How a user's status shows: plain, or in a meeting or in focus, the two that run for a time.
 */
public enum OwnnessType {
    TYPE_DEFAULT(0),
    TYPE_IN_MEETING(1),
    TYPE_IN_FOCUS(2);

    private final int value;

    OwnnessType(int value) {
        this.value = value;
    }

    /**
     * The type of a status type number; an unknown number shows as TYPE_DEFAULT.
     */
    public static OwnnessType valueOf(int value) {
        for (OwnnessType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return TYPE_DEFAULT;
    }
}
