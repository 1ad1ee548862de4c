/*
 * Enumerates the video formats the business layer supports, each with an integer type from 0 to 5
 * and a display name. The constructor takes the type first and the name second.
 */
package com.yunos.tv.player.entity;

/**
 * 
 * <p> VideoInfo videoFormat定义OTT业务所支持的视频类型。
 *
 */
public enum VideoFormatType {
    // normal
    FORMAT_NORMAL(0, "NORMAL"),
    // 3D真3D
    FORMAT_3D(1, "3D"),
    // 杜比音效
    FORMAT_DOLBY(2, "DOLBY"),
    // DTS音效
    FORMAT_DTS(3, "DTS"),
    // VR视频
    FORMAT_VR(4, "VR"),
    // 60fps
    FORMAT_60FPS(5, "60FPS");

    private VideoFormatType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    private int type;
    private String name;

    public final int getType() {
        return type;
    }

    public final String getName() {
        return name;
    }
}
