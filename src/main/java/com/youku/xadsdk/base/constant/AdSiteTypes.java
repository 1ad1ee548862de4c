/*
 * String keys that name ad placements: boot, pre-roll, mid-roll, pause, device close and start,
 * screen saver and recommendation feed, plus a scene-context key.
 */
package com.youku.xadsdk.base.constant;

public class AdSiteTypes {
    /**
     * Has the same value as SCENE_CONTEXT, so both constants match the same key.
     */
    public static final String CUSTOM_CONTEXT = "SCENE_CONTEXT";
    /**
     * 开机广告
     */
    public static final String PROGRAM_APP_START = "PROGRAM_APP_START";

    /**
     * 首帧广告
     */
    public static final String PROGRAM_PRE = "PROGRAM_PRE";

    /**
     * 中插广告
     */
    public static final String PROGRAM_MID = "PROGRAM_MID";

    /**
     * 暂停广告
     */
    public static final String PROGRAM_PAUSE = "PROGRAM_PAUSE";

    /**
     * 关机
     */
    public static final String PROGRAM_DEVICE_CLOSE = "PROGRAM_DEVICE_CLOSE";

    /**
     * 设备开机
     */
    public static final String PROGRAM_DEVICE_START = "PROGRAM_DEVICE_START";

    /**
     * 屏保广告
     */
    public static final String PROGRAM_SCREEN_SAVER = "PROGRAM_SCREEN_SAVER";

    /**
     * 推荐流广告
     */
    public static final String PROGRAM_RECOMMEND = "PROGRAM_RECOMMEND";

    /**
     * 场景上下文
     */
    public static final String SCENE_CONTEXT = "SCENE_CONTEXT";
}
