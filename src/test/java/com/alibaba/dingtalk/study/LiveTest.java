package com.alibaba.dingtalk.study;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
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
 * The live tab plays the class's live in its preview, which starts the watch timing; keeping the
 * focus on the live's info for 10 s plays it full screen, where MENU lists the lives (a record
 * with its length) and plays the one picked; back returns to the preview, and enter on the live's
 * info goes full screen again.
 */
public class LiveTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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

    /** Records a month apart: the newest is shown first. */
    @Test
    public void aRecordAMonthOlderComesAfterTheNewest() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/gateway-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray lives = data.getAsJsonArray("lives");
        JsonObject older = lives.get(1).getAsJsonObject().deepCopy();
        older.addProperty("uuid", "live-601-numbers");
        older.addProperty("title", "Number games");
        older.addProperty("datetime", older.get("datetime").getAsLong() - 30L * 24 * 3600 * 1000);
        lives.add(older);
        File file = folder.newFile("data.json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        String text = Launcher.start("SCAN:10001,ENTER,DPAD_LEFT", file.getPath());
        assertTrue(text.contains("[4 DPAD_LEFT] com.alibaba.dingtalk.study.activity.MainActivity [直播, 小学, 初中, Li Xiaoyu, Maths: fractions, Teacher Zhang, Grade 3 Class 2, 1人观看, 直播中, Maths: fractions, 回放, 1人观看, Reading hour]"));
    }

    /** Down through the lives' list: the focused card is kept in view, so the records below are reached. */
    @Test
    public void downThroughTheListReachesTheRecordsBelow() throws Exception {
        String text = Launcher.start("SCAN:10001,ENTER,DPAD_LEFT,DPAD_DOWN,DPAD_DOWN,DPAD_DOWN,DPAD_DOWN", moreRecords());
        assertTrue(text.matches("(?s).*\\[8 DPAD_DOWN\\][^\\n]*focus: FrameLayout \\[回放, 45:00, Record 0\\].*"));
    }

    /** A record further down picked in the full screen's list: going down into the lives' list focuses its card. */
    @Test
    public void theListFocusesThePlayingRecordFurtherDown() throws Exception {
        String text = Launcher.start("SCAN:10001,ENTER,DPAD_LEFT,DPAD_DOWN,WAIT:11,MENU,DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT,ENTER,BACK,DPAD_DOWN", moreRecords());
        assertTrue(text.matches("(?s).*\\[13 DPAD_DOWN\\][^\\n]*focus: FrameLayout \\[回放, 45:00, Record 1\\].*"));
    }

    /** The data with six more records of the class, a day apart. */
    private String moreRecords() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/gateway-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray lives = data.getAsJsonArray("lives");
        for (int i = 0; i < 6; i++) {
            JsonObject record = lives.get(1).getAsJsonObject().deepCopy();
            record.addProperty("uuid", "live-601-record" + i);
            record.addProperty("title", "Record " + i);
            record.addProperty("datetime", record.get("datetime").getAsLong() - (i + 1) * 24L * 3600 * 1000);
            lives.add(record);
        }
        File file = folder.newFile("data.json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }
}
