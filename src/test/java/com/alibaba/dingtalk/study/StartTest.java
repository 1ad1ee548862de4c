package com.alibaba.dingtalk.study;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The program from its start, as the README's start command runs it: the QR login screen (with no
 * newer version on the gateway, no update dialog), the parent's phone confirms the code, the
 * student pick, the main screen, whose live tab (left of the start tab) shows the student's lives.
 */
public class StartTest {

    @Test
    public void scanLogsInAndThePickedStudentOpensTheMainScreen() throws Exception {
        String text = Launcher.start("SCAN:10001,ENTER,DPAD_LEFT", null);
        assertTrue(text.contains("[1 start] com.alibaba.dingtalk.study.activity.HomeActivity"));
        assertFalse(text.contains("DtUpdateDialog"));
        assertTrue(text.contains("[2 SCAN:10001] com.alibaba.dingtalk.study.activity.UserSelectActivity [Li Xiaoyu"));
        assertTrue(text.contains("[3 ENTER] com.alibaba.dingtalk.study.activity.MainActivity"));
        assertTrue(text.contains("[4 DPAD_LEFT] com.alibaba.dingtalk.study.activity.MainActivity [直播, 小学, 初中, Li Xiaoyu, Maths: fractions"));
    }
}
