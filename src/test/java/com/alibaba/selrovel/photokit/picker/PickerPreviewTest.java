package com.alibaba.selrovel.photokit.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkui.UiExample;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.laiwang.photokit.graphics.imagezoom.ImageViewTouch;
import com.alibaba.selrovel.photokit.picker.media.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;

import unnamed.ResourceIds;

/**
 * The picker's preview of two picked images, opened after its screen is up: each page shows its
 * picture at the picture's size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerPreviewTest {

    @Test
    public void previewPagesShowThePickedPictures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Doraemon.init(app);
        ArrayList<ImageItem> picked = new ArrayList<>();
        for (File file : UiExample.makeImages(app, Color.RED, Color.GREEN)) {
            picked.add(new ImageItem(0, file.getPath(), file.getPath(), file.length(), file.lastModified()));
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PreviewFragment preview = new PreviewFragment();
        Bundle args = new Bundle();
        args.putSerializable("preview_picture_objects", picked);
        preview.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, preview).commitNow();

        ViewGroup pager = (ViewGroup) preview.getView().findViewById(ResourceIds.Id.view_pager);
        for (int i = 0; i < 50 && !(shown(pager, 0) && shown(pager, 1)); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, pager.getChildCount());
        for (int page = 0; page < 2; page++) {
            Drawable picture = UiExample.findFirst(pager.getChildAt(page), ImageViewTouch.class).getDrawable();
            assertNotNull(picture);
            assertEquals(320, picture.getIntrinsicWidth());
            assertEquals(240, picture.getIntrinsicHeight());
        }
    }

    private static boolean shown(ViewGroup pager, int page) {
        if (pager.getChildCount() <= page) {
            return false;
        }
        Drawable picture = UiExample.findFirst(pager.getChildAt(page), ImageViewTouch.class).getDrawable();
        return picture != null && picture.getIntrinsicWidth() > 0;
    }
}
