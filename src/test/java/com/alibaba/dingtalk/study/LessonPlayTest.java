package com.alibaba.dingtalk.study;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A recommended course on the primary tab plays its first lesson full screen from the gateway's
 * play URL; near its end the next lesson is announced and then plays; MENU lists the course's
 * lessons, and a lesson picked there plays.
 */
public class LessonPlayTest {

    @Test
    public void aCoverPlaysItsLessonsInTurnAndMenuPicksOne() throws Exception {
        String text = Launcher.start("SCAN:10001,ENTER,DPAD_DOWN,ENTER,WAIT:1193,WAIT:1,WAIT:1,WAIT:5,MENU,DPAD_LEFT,ENTER", null);
        assertTrue(text.contains("[4 DPAD_DOWN] com.alibaba.dingtalk.study.activity.MainActivity [直播, 小学, 初中, Li Xiaoyu, 一年级, 二年级, 三年级, 四年级, 五年级, 六年级] focus: vod1"));
        assertTrue(text.contains("/files/video-101.mp4"));
        // the lesson plays on: its position against its length
        assertTrue(text.matches("(?s).*\\[5 ENTER\\][^\\n]*PlayerDialog:, 00:0\\d, 20:00\\].*"));
        assertTrue(text.contains("PlayerDialog:, 即将播放：\"Times tables\"]"));
        assertTrue(text.contains("/files/video-102.mp4"));
        assertTrue(text.contains("| dialog com.alibaba.dingtalk.study.ui.dialog.VideoListDialog:, 20:00, Adding to one thousand, 18:30, Times tables] focus: FrameLayout [18:30, Times tables]"));
        assertTrue(text.matches("(?s).*\\[12 ENTER\\][^\\n]*PlayerDialog:, 00:0\\d, 20:00\\].*"));
    }
}
