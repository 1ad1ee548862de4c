package com.alibaba.dingtalk.study;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The live tab plays the class's live in its preview, which starts the watch timing; keeping the
 * focus on the live's info for 10 s plays it full screen, where MENU lists the lives (a record
 * with its length) and plays the one picked; back returns to the preview, and enter on the live's
 * info goes full screen again.
 */
public class LiveTest {

    @Test
    public void thePreviewStartsTimingAndGoesFullScreenWithTheLiveList() throws Exception {
        String text = Launcher.start("SCAN:10001,ENTER,DPAD_LEFT,DPAD_DOWN,WAIT:11,MENU,DPAD_RIGHT,ENTER,BACK,ENTER", null);
        assertTrue(text.contains("/files/live-601-maths.m3u8"));
        assertTrue(text.contains("[gateway] /r/LiveStatistics/startTimingV2 ok"));
        assertTrue(text.contains("[5 DPAD_DOWN] com.alibaba.dingtalk.study.activity.MainActivity [直播, 小学, 初中, Li Xiaoyu, Maths: fractions, Teacher Zhang, Grade 3 Class 2, 1人观看, 直播中, Maths: fractions, 回放, 1人观看, Reading hour] focus: view_live_info"));
        assertTrue(text.contains("| dialog com.alibaba.dingtalk.study.ui.dialog.PlayerDialog:, 00:00, 00:00, Maths: fractions, Teacher Zhang"));
        assertTrue(text.contains("VideoListDialog:, 直播中, Maths: fractions, 回放, 45:00, Reading hour] focus: FrameLayout [回放, 45:00, Reading hour]"));
        assertTrue(text.contains("/files/video-201.mp4"));
        assertTrue(text.contains("[10 BACK] com.alibaba.dingtalk.study.activity.MainActivity [直播, 小学, 初中, Li Xiaoyu, Reading hour, Teacher Zhang, Grade 3 Class 2, 1人观看, 直播中, Maths: fractions, 回放, 1人观看, Reading hour] focus: view_live_info"));
        assertTrue(text.matches("(?s).*\\[11 ENTER\\][^\\n]*PlayerDialog:, \\d\\d:\\d\\d, 45:00, Reading hour, Teacher Zhang.*"));
    }
}
