package com.alibaba.dingtalk.study;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A grade entry opens the grade screen: its subjects, each subject's courses and their lessons;
 * a lesson plays full screen.
 */
public class GradeTest {

    @Test
    public void aGradeShowsSubjectsCoursesAndPlaysALesson() throws Exception {
        String text = Launcher.start("SCAN:10001,ENTER,DPAD_DOWN,DPAD_DOWN,DPAD_RIGHT,DPAD_RIGHT,ENTER,DPAD_DOWN,DPAD_RIGHT,ENTER", null);
        assertTrue(text.contains("[8 ENTER] com.alibaba.dingtalk.study.activity.GradeActivity [三年级, Maths, Chinese, Maths for Grade 3, 20:00, Adding to one thousand, 18:30, Times tables]"));
        assertTrue(text.contains("[9 DPAD_DOWN] com.alibaba.dingtalk.study.activity.GradeActivity [三年级, Maths, Chinese, Reading and writing, 22:00, A story of spring]"));
        assertTrue(text.contains("/files/video-201.mp4"));
        assertTrue(text.contains("[11 ENTER] com.alibaba.dingtalk.study.activity.GradeActivity [三年级, Maths, Chinese, Reading and writing, 22:00, A story of spring, | dialog com.alibaba.dingtalk.study.ui.dialog.PlayerDialog:"));
    }
}
