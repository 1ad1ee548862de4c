package com.alibaba.dingtalk.study;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The older live screens, opened from outside the app: the live list with its list dialog, and
 * enter on the live's info opens the full-screen live.
 */
public class LiveListScreensTest {

    @Test
    public void theLiveListOpensTheLivePlayScreen() throws Exception {
        String text = Launcher.start("SCAN:10001,ENTER,OPEN:.activity.LiveListActivity,BACK,ENTER", null);
        // the live's time texts show once its stream is prepared
        assertTrue(text.matches("(?s).*\\[4 OPEN:\\.activity\\.LiveListActivity\\] com\\.alibaba\\.dingtalk\\.study\\.activity\\.LiveListActivity \\[Li Xiaoyu, (00:00, 00:00, )?Maths: fractions, Teacher Zhang, Grade 3 Class 2, 1人观看, \\| dialog com\\.alibaba\\.dingtalk\\.study\\.ui\\.dialog\\.LiveListDialog:, 直播中, Maths: fractions, 回放, 1人观看, Reading hour\\].*"));
        assertTrue(text.contains("[5 BACK] com.alibaba.dingtalk.study.activity.LiveListActivity"));
        assertTrue(text.contains("[6 ENTER] com.alibaba.dingtalk.study.activity.LivePlayActivity [00:00, 00:00, Maths: fractions, Teacher Zhang"));
    }
}
