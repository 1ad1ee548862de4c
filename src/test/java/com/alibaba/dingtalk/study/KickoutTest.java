package com.alibaba.dingtalk.study;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The gateway kicks the parent's device out: the screens close and the QR login shows again; the
 * parent's next scan goes straight to the student picked last.
 */
public class KickoutTest {

    @Test
    public void kickOutGoesBackToTheQrLogin() throws Exception {
        String text = Launcher.start("SCAN:10001,ENTER,KICK:10001,SCAN:10001", null);
        assertTrue(text.contains("[3 ENTER] com.alibaba.dingtalk.study.activity.MainActivity"));
        assertTrue(text.contains("[4 KICK:10001] com.alibaba.dingtalk.study.activity.HomeActivity [请使用手机扫码登录]"));
        assertTrue(text.contains("[5 SCAN:10001] com.alibaba.dingtalk.study.activity.MainActivity [直播, 小学, 初中, Li Xiaoyu"));
    }
}
