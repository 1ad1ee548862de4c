/*
 * Lists the point types by the string each one carries, read through value(), such as "story" for
 * POINT_STORY.
 */
package com.yunos.tv.player.data;

public enum DvdInfoPointType {
    /**
     * 标准
     */
    POINT_STANDARD("standard"),
    /**
     * 故事性
     */
    POINT_STORY("story"),
    /**
     * 内容广告
     */
    POINT_CONTENT_AD("contentad");

    private String value;

    DvdInfoPointType(String value) {
        this.value = value;
    }

    public final String value() {
        return value;
    }

}
