package com.alibaba.dingtalk.study;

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
 * The older live screens, opened from outside the app: the live list with its list dialog, and
 * enter on the live's info opens the full-screen live.
 */
public class LiveListScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theLiveListOpensTheLivePlayScreen() throws Exception {
        String text = Launcher.start("SCAN:10001,ENTER,OPEN:.activity.LiveListActivity,BACK,ENTER", null);
        // the live's time texts show once its stream is prepared; the live plays on
        assertTrue(text.matches("(?s).*\\[4 OPEN:\\.activity\\.LiveListActivity\\] com\\.alibaba\\.dingtalk\\.study\\.activity\\.LiveListActivity \\[Li Xiaoyu, (00:0\\d, 00:00, )?Maths: fractions, Teacher Zhang, Grade 3 Class 2, 1人观看, \\| dialog com\\.alibaba\\.dingtalk\\.study\\.ui\\.dialog\\.LiveListDialog:, 直播中, Maths: fractions, 回放, 1人观看, Reading hour\\].*"));
        assertTrue(text.contains("[5 BACK] com.alibaba.dingtalk.study.activity.LiveListActivity"));
        assertTrue(text.matches("(?s).*\\[6 ENTER\\] com\\.alibaba\\.dingtalk\\.study\\.activity\\.LivePlayActivity \\[00:0\\d, 00:00, Maths: fractions, Teacher Zhang.*"));
    }

    /** The live ends while it plays full screen: the full-screen live hands back its room and closes. */
    @Test
    public void aLiveThatEndsClosesTheLivePlayScreen() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/gateway-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonArray("lives").get(0).getAsJsonObject().addProperty("duration", 60);
        File file = folder.newFile("data.json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        String text = Launcher.start("SCAN:10001,ENTER,OPEN:.activity.LiveListActivity,BACK,ENTER,WAIT:61", file.getPath());
        assertTrue(text.matches("(?s).*\\[6 ENTER\\] com\\.alibaba\\.dingtalk\\.study\\.activity\\.LivePlayActivity \\[00:0\\d, 01:00, Maths: fractions.*"));
        assertTrue(text.contains("[7 WAIT:61] com.alibaba.dingtalk.study.activity.MainActivity"));
    }
}
