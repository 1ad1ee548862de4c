/*
 * Builds a copy of the example gateway data with both the lives and the courses arrays emptied,
 * writes it to a temporary file and runs the app in its own process with that file as -Ddata. The
 * printed screen lines are then checked for the primary tab's empty text after ENTER, and for the
 * live tab's empty text after DPAD_LEFT.
 */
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
 * With no lives and no courses on the gateway, the live tab and the primary tab show their empty
 * texts.
 */
public class EmptyListsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void noLivesAndNoCoursesShowTheEmptyTexts() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/gateway-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // JsonObject.add replaces the existing member of that name, so the rest of the data stays
        // as in the example.
        data.add("lives", new JsonArray());
        data.add("courses", new JsonArray());
        File file = folder.newFile("data.json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        String text = Launcher.start("SCAN:10001,ENTER,DPAD_LEFT", file.getPath());
        assertTrue(text.contains("[3 ENTER] com.alibaba.dingtalk.study.activity.MainActivity [直播, 小学, 初中, Li Xiaoyu, 暂无课程]"));
        assertTrue(text.contains("[4 DPAD_LEFT] com.alibaba.dingtalk.study.activity.MainActivity [直播, 小学, 初中, Li Xiaoyu, 暂无直播]"));
    }
}
