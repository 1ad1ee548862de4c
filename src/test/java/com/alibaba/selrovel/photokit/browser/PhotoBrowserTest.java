/*
 * Wraps three generated images in PhotoObjects whose url is the file path and hands them to
 * BrowserFragment, with the second as the current photo. After the commit the test idles the main
 * looper for about a second. It then checks that the ViewPager sits on page 1 with three pages and
 * that each page's ImageView has a 320 by 240 drawable.
 */
package com.alibaba.selrovel.photokit.browser;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.dingtalkui.UiExample;
import com.alibaba.doraemon.Doraemon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

/**
 * The browser opened on three images at the second one shows that page and every image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoBrowserTest {

    @Test
    public void showsEachImageFromTheCurrentOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Doraemon.init(app);
        List<File> images = UiExample.makeImages(app, Color.RED, Color.GREEN, Color.BLUE);
        Object[] photos = new Object[images.size()];
        for (int i = 0; i < photos.length; i++) {
            PhotoObject photo = new PhotoObject();
            photo.url = images.get(i).getPath();
            photos[i] = photo;
        }
        Bundle args = new Bundle();
        args.putSerializable("photoList", photos);
        // current_photo is the same instance as photos[1], so the fragment can find it at index 1.
        args.putSerializable("current_photo", (PhotoObject) photos[1]);
        BrowserFragment browser = new BrowserFragment();
        browser.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, browser).commitNow();
        // A fixed second of idling, with no condition to poll, gives the image loads time to post
        // their results.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        ViewPager pager = UiExample.findFirst(browser.getView(), ViewPager.class);
        assertEquals(1, pager.getCurrentItem());
        // With the current page at 1, the pager's default one page on each side keeps pages 0 and
        // 2 as well, so all three exist.
        assertEquals(3, pager.getChildCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView image = UiExample.findFirst((ViewGroup) pager.getChildAt(i), ImageView.class);
            // Each drawable keeps the generated image's pixel size, 320 by 240.
            assertEquals(320, image.getDrawable().getIntrinsicWidth());
            assertEquals(240, image.getDrawable().getIntrinsicHeight());
        }
    }
}
