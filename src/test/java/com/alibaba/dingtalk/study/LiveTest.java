package com.alibaba.dingtalk.study;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The live tab plays the class's live in its preview, which starts the watch timing; enter on
 * the live's info plays it full screen.
 */
public class LiveTest {

    @Test
    public void thePreviewStartsTimingAndEnterGoesFullScreen() throws Exception {
        String text = Launcher.start("SCAN:10001,ENTER,DPAD_LEFT,DPAD_DOWN,ENTER", null);
        assertTrue(text.contains("/files/live-601-maths.m3u8"));
        assertTrue(text.contains("[gateway] /r/LiveStatistics/startTimingV2 ok"));
        assertTrue(text.contains("[5 DPAD_DOWN] com.alibaba.dingtalk.study.activity.MainActivity [直播, 小学, 初中, Li Xiaoyu, Maths: fractions, Teacher Zhang, Grade 3 Class 2, 1人观看, 直播中, Maths: fractions, 回放, 1人观看, Reading hour] focus: view_live_info"));
        assertTrue(text.contains("| dialog com.alibaba.dingtalk.study.ui.dialog.PlayerDialog:, 00:00, 00:00, Maths: fractions, Teacher Zhang"));
    }
}
