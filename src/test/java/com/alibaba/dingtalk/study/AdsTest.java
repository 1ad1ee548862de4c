package com.alibaba.dingtalk.study;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The in-player ads of the gateway's data (stubs/gateway-data-ads.json): a lesson plays its
 * pre-roll first, counting down its seconds, then the lesson; paused, it shows the pause ad, which goes when it plays on.
 * (With no ads in the data a lesson plays at once: LessonPlayTest.)
 */
public class AdsTest {

    @Test
    public void aLessonPlaysThePreRollFirstAndShowsThePauseAdWhenPaused() throws Exception {
        String text = Launcher.start("SCAN:10001,ENTER,DPAD_DOWN,ENTER,WAIT:16,ENTER,ENTER", "stubs/gateway-data-ads.json");
        assertTrue(text.matches("(?s).*\\[5 ENTER\\][^\\n]*PlayerDialog:, 1\\d, 广告, Science kit\\].*"));
        assertTrue(text.matches("(?s).*/files/ad-pre.mp4\\n.*\\[media\\] \\S+/files/video-101.mp4\\n.*"));
        assertTrue(text.matches("(?s).*\\[gateway\\] ads type 10 vid \\S+/files/video-101.mp4: 1\\n.*"));
        assertTrue(text.matches("(?s).*\\[7 ENTER\\][^\\n]*PlayerDialog:, 按返回键隐藏, 按上键查看详情, 00:\\d\\d, 20:00\\].*"));
        assertTrue(text.matches("(?s).*\\[8 ENTER\\][^\\n]*PlayerDialog:, 00:\\d\\d, 20:00\\].*"));
    }
}
