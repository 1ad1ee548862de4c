package com.alibaba.doraemon.image;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * What the image memory cache holds: each bitmap with its URL and display mode, and the views
 * and pages (activities) that show it.
 */
public class ImageMemoryStatus {

    public List<BitmapStatus> mBitmapStatus = new ArrayList<BitmapStatus>();

    public static class BitmapStatus {
        public String mUrl;
        public int mDisplayMode;
        public long mSize;
        public List<View> mViews;
        public List<String> mActivitys;
    }
}
