package com.alibaba.dingtalk.study;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The program from its start, as the README's start command runs it: the QR login screen (with no
 * newer version on the gateway, no update dialog) renews its code, the parent's phone confirms it, the
 * student pick, the main screen, whose live tab (left of the start tab) shows the student's lives.
 * A device whose clock is off gets no QR code and is told to set its clock; a blocked version
 * shows the block screen, whose back leaves the app.
 */
public class StartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void scanLogsInAndThePickedStudentOpensTheMainScreen() throws Exception {
        String text = Launcher.start("WAIT:150,SCAN:10001,ENTER,DPAD_LEFT", null);
        assertTrue(text.contains("[1 start] com.alibaba.dingtalk.study.activity.HomeActivity"));
        assertFalse(text.contains("DtUpdateDialog"));
        // the code is renewed after 150 s; the phone scans the new one
        assertTrue(text.substring(text.indexOf("[1 start]"), text.indexOf("[2 WAIT:150]")).contains("qr code minted"));
        assertTrue(text.contains("[3 SCAN:10001] com.alibaba.dingtalk.study.activity.UserSelectActivity [Li Xiaoyu"));
        assertTrue(text.contains("[4 ENTER] com.alibaba.dingtalk.study.activity.MainActivity"));
        assertTrue(text.contains("[5 DPAD_LEFT] com.alibaba.dingtalk.study.activity.MainActivity [直播, 小学, 初中, Li Xiaoyu, Maths: fractions"));
    }

    /**
     * On a phone of 360 by 740 dp the ways in go by touch: the student pick, the tabs and a live
     * card, the pick again, the quit dialog, and a grade's subject tabs (a grade opens on the
     * remote's keys alone). The walk stops on a control that is 0 px, off the screen or not reached.
     */
    @Test
    public void aPhoneIsWalkedByTouchFromTheStart() throws Exception {
        String text = Launcher.start("SCAN:10001,TAP:Li Xiaoyu,TAP:tab_middle_edu,TAP:tab_live,TAP:Reading hour,TAP:ll_my,"
                + "TAP:Li Xiaotian,BACK,TAP:取消,DPAD_DOWN,DPAD_DOWN,DPAD_DOWN,DPAD_DOWN,DPAD_DOWN,ENTER,TAP:Chinese", null, "device=phone");
        assertFalse(text.contains("the program stopped with an error"));
        assertTrue(text.contains("[4 TAP:tab_middle_edu] com.alibaba.dingtalk.study.activity.MainActivity [直播, 小学, 初中, Li Xiaoyu, 暂无课程]"));
        assertTrue(text.contains("[8 TAP:Li Xiaotian] com.alibaba.dingtalk.study.activity.MainActivity [直播, 小学, 初中, Li Xiaotian, 一年级"));
        assertTrue(text.contains("[10 TAP:取消] com.alibaba.dingtalk.study.activity.MainActivity"));
        assertTrue(text.contains("[17 TAP:Chinese] com.alibaba.dingtalk.study.activity.GradeActivity [三年级, Maths, Chinese, Reading and writing"));
    }

    @Test
    public void aDeviceClockTwoDaysOffShowsTheTimeTip() throws Exception {
        JsonObject data = data();
        data.addProperty("clockOffsetMs", -2 * 24 * 3600 * 1000L);
        String text = Launcher.start("WAIT:11,ENTER", write(data));
        assertTrue(text.contains("[2 WAIT:11] com.alibaba.dingtalk.study.activity.HomeActivity [请使用手机扫码登录, 学习, | dialog com.alibaba.dingtalk.study.widget.TimeTipDialog:, 设备时间不正确"));
        assertTrue(text.contains("[3 ENTER] com.alibaba.dingtalk.study.activity.HomeActivity [请使用手机扫码登录, 学习] focus: none"));
    }

    @Test
    public void aBlockedVersionShowsTheBlockScreenAndBackLeaves() throws Exception {
        JsonObject data = data();
        JsonObject version = new JsonObject();
        version.addProperty("versionName", "1.2.0.0");
        version.addProperty("file", "study-tv-1.0.0.apk");
        version.addProperty("blocked", true);
        data.getAsJsonArray("appVersions").add(version);
        String text = Launcher.start("BACK", write(data));
        assertTrue(text.contains("[1 start] com.alibaba.dingtalk.study.activity.HomeActivity [请使用手机扫码登录, | dialog com.alibaba.dingtalk.study.ui.dialog.BlockDialog:, 当前应用已停止服务]"));
        assertTrue(text.contains("[2 BACK] the program has ended"));
    }

    private static JsonObject data() throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/gateway-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private String write(JsonObject data) throws Exception {
        File file = folder.newFile("data.json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }
}
