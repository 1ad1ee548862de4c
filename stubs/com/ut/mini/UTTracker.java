/*
 * Stand-in for the UT analytics SDK's tracker: writes each page event and hit to the log.
 */
package com.ut.mini;

import android.view.View;

import java.util.Map;

public class UTTracker {

    private final String mAppKey;

    UTTracker(String appKey) {
        mAppKey = appKey;
    }

    private void record(String line) {
        UTAnalytics.record((mAppKey == null ? "" : "[" + mAppKey + "] ") + line);
    }

    public void send(Map<String, String> hit) {
        record("send " + hit);
    }

    public void pageAppear(Object page) {
        record("page appear " + page);
    }

    public void pageAppearDonotSkip(Object page, String pageName) {
        record("page appear " + pageName);
    }

    public void pageDisAppear(Object page) {
        record("page disappear " + page);
    }

    public void updatePageName(Object page, String pageName) {
        record("page name " + pageName);
    }

    public void updatePageProperties(Object page, Map<String, String> properties) {
        record("page properties " + properties);
    }

    public void updateNextPageProperties(Map<String, String> properties) {
        record("next page properties " + properties);
    }

    public void skipPage(Object page) {
        record("skip page " + page);
    }

    public void skipPageBack(Object page) {
        record("skip page back " + page);
    }

    public void setExposureTag(View view, String pageName, String arg1, Map<String, String> args) {
        record("exposure " + pageName + " " + arg1 + " " + args);
    }
}
