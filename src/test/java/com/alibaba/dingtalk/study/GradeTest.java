/*
 * Drives the app with remote keys from the QR scan into a grade screen and checks the texts
 * printed after each step. The checks cover the subjects with a subject's courses and lesson
 * times, a lesson's video playing in the player dialog, how an hour-long duration is written, and
 * a course without lessons staying hidden. Two tests feed edited copies of the example data
 * through a temporary file. The printed step number counts the start screen as 1, so the Nth key
 * is step N+1.
 */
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
 * A grade entry opens the grade screen: its subjects, each subject's courses and their lessons;
 * a lesson plays full screen.
 */
public class GradeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aGradeShowsSubjectsCoursesAndPlaysALesson() throws Exception {
        // Step 8 is the ENTER on the grade entry, step 9 moves down to the second subject, and
        // step 11 is the ENTER that opens a lesson.
        String text = Launcher.start("SCAN:10001,ENTER,DPAD_DOWN,DPAD_DOWN,DPAD_RIGHT,DPAD_RIGHT,ENTER,DPAD_DOWN,DPAD_RIGHT,ENTER", null);
        assertTrue(text.contains("[8 ENTER] com.alibaba.dingtalk.study.activity.GradeActivity [三年级, Maths, Chinese, Maths for Grade 3, 20:00, Adding to one thousand, 18:30, Times tables]"));
        assertTrue(text.contains("[9 DPAD_DOWN] com.alibaba.dingtalk.study.activity.GradeActivity [三年级, Maths, Chinese, Reading and writing, 22:00, A story of spring]"));
        // The launcher's player prints each media URL it is asked to play, so this line shows that
        // the lesson's video was requested.
        assertTrue(text.contains("/files/video-201.mp4"));
        assertTrue(text.contains("[11 ENTER] com.alibaba.dingtalk.study.activity.GradeActivity [三年级, Maths, Chinese, Reading and writing, 22:00, A story of spring, | dialog com.alibaba.dingtalk.study.ui.dialog.PlayerDialog:"));
    }

    @Test
    public void anHourLongLessonShowsItsHour() throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("stubs/gateway-data.json")), StandardCharsets.UTF_8);
        File file = folder.newFile("data.json");
        // String.replace changes every entry whose duration is spelled exactly this way in the
        // file; 1200 seconds prints as 20:00, 3600 as 1:00:00.
        Files.write(file.toPath(), data.replace("\"duration\": \"1200\"", "\"duration\": \"3600\"").getBytes(StandardCharsets.UTF_8));
        String text = Launcher.start("SCAN:10001,ENTER,DPAD_DOWN,DPAD_DOWN,DPAD_RIGHT,DPAD_RIGHT,ENTER", file.getPath());
        assertTrue(text.contains("[8 ENTER] com.alibaba.dingtalk.study.activity.GradeActivity [三年级, Maths, Chinese, Maths for Grade 3, 1:00:00, Adding to one thousand, 18:30, Times tables]"));
    }

    @Test
    public void aCourseWithNoLessonsStaysHiddenWhenItsSubjectIsShownAgain() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/gateway-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Chinese's only course loses its lesson
        data.getAsJsonArray("lessons").remove(2);
        File file = folder.newFile("data.json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // Steps 9 and 11 both show Chinese: down to it, up to Maths, then down again.
        String text = Launcher.start("SCAN:10001,ENTER,DPAD_DOWN,DPAD_DOWN,DPAD_RIGHT,DPAD_RIGHT,ENTER,DPAD_DOWN,DPAD_UP,DPAD_DOWN", file.getPath());
        assertTrue(text.contains("[9 DPAD_DOWN] com.alibaba.dingtalk.study.activity.GradeActivity [三年级, Maths, Chinese, 暂无课程]"));
        assertTrue(text.contains("[11 DPAD_DOWN] com.alibaba.dingtalk.study.activity.GradeActivity [三年级, Maths, Chinese, 暂无课程]"));
    }
}
