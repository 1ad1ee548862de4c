/*
 * Lists the interaction business types, each pairing the type string used in data with a display
 * name.
 */
package com.yunos.tv.player.interaction;

public enum InteractionBizType {
    PISP("pisp", "全屏互动"),
    KUKAN("kukan", "酷看"),
    DANMU("danmu", "弹幕"),
    SCORE("score", "评分"),
    DYNAMIC_AD("dynamicAD", "动效广告");

    private String mBizType;
    private Object mBizName;

    private InteractionBizType(String type, String name) {
        mBizType = type;
        mBizName = name;
    }

    public final String getBizType() {
        return mBizType;
    }

    public final Object getBizName() {
        return mBizName;
    }

    /**
     * Scans all constants for an exact, case-sensitive match on the type string. An unknown or
     * null type returns null instead of throwing, so callers must check the result.
     */
    public static InteractionBizType get(String type) {
        InteractionBizType bizType = null;

        InteractionBizType[] types = InteractionBizType.values();

        for (InteractionBizType i : types) {
            if (i.getBizType().equals(type)) {
                bizType = i;
                break;
            }
        }

        return bizType;
    }

}
