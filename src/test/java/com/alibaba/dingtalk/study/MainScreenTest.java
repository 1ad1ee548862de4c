package com.alibaba.dingtalk.study;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The main screen's keys: back asks to quit (back again keeps the app), the tabs follow the focus,
 * the "my" area opens the student pick, whose exit asks, logs out and goes back to the QR login.
 */
public class MainScreenTest {

    @Test
    public void backAsksToQuitAndTheMyAreaLeadsToLogout() throws Exception {
        String text = Launcher.start("SCAN:10001,ENTER,BACK,BACK,DPAD_RIGHT,DPAD_RIGHT,ENTER,DPAD_UP,ENTER,DPAD_LEFT,ENTER", null);
        assertTrue(text.contains("[4 BACK] com.alibaba.dingtalk.study.activity.MainActivity [直播, 小学, 初中, Li Xiaoyu, 一年级, 二年级, 三年级, 四年级, 五年级, 六年级, | dialog com.alibaba.dingtalk.study.widget.QuitDialog:, 确定要退出吗？"));
        assertTrue(text.contains("[5 BACK] com.alibaba.dingtalk.study.activity.MainActivity"));
        assertTrue(text.contains("[6 DPAD_RIGHT] com.alibaba.dingtalk.study.activity.MainActivity [直播, 小学, 初中, Li Xiaoyu, 暂无课程] focus: tab_middle_edu"));
        assertTrue(text.contains("[7 DPAD_RIGHT] com.alibaba.dingtalk.study.activity.MainActivity [直播, 小学, 初中, Li Xiaoyu, 暂无课程] focus: ll_my"));
        assertTrue(text.contains("[8 ENTER] com.alibaba.dingtalk.study.activity.UserSelectActivity [Li Xiaoyu"));
        assertTrue(text.contains("| dialog com.alibaba.dingtalk.study.widget.QuitDialog:, 确定要退出登录吗？"));
        assertTrue(text.contains("[12 ENTER] com.alibaba.dingtalk.study.activity.HomeActivity [请使用手机扫码登录]"));
    }
}
