package com.alibaba.dingtalk.study;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The in-player ads of the gateway's data (stubs/gateway-data-ads.json): a lesson paused in the
 * player shows the pause ad, which goes when the lesson plays on.
 */
public class AdsTest {

    @Test
    public void aPausedLessonShowsThePauseAdUntilItPlaysOn() throws Exception {
        String text = Launcher.start("SCAN:10001,ENTER,DPAD_DOWN,ENTER,WAIT:3,ENTER,ENTER", "stubs/gateway-data-ads.json");
        assertTrue(text.matches("(?s).*\\[gateway\\] ads type 10 vid \\S+/files/video-101.mp4: 1\\n.*"));
        assertTrue(text.matches("(?s).*\\[7 ENTER\\][^\\n]*PlayerDialog:, 按返回键隐藏, 按上键查看详情, 00:0\\d, 20:00\\].*"));
        assertTrue(text.matches("(?s).*\\[8 ENTER\\][^\\n]*PlayerDialog:, 00:0\\d, 20:00\\].*"));
    }
}
