/*
 * Drives PreviewFragment with ImageItem lists built from generated images. The first test passes
 * two items, waits until both pager pages show a loaded picture, and checks the pictures' size and
 * that the edit button is visible. The second test passes three items with the first and third
 * already selected and a pick limit of 2. It pages to the middle item and then to the third, and
 * checks that the check box shows the third as picked and that neither pick was dropped. shown is
 * the wait condition of the first test.
 */
package com.alibaba.selrovel.photokit.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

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
 * picture at the picture's size and the edit button shows. Paging keeps the picks as they are.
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
            // Every item gets id 0, the file path for both path arguments, and the file's real
            // length and modification time.
            picked.add(new ImageItem(0, file.getPath(), file.getPath(), file.length(), file.lastModified()));
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PreviewFragment preview = new PreviewFragment();
        Bundle args = new Bundle();
        args.putSerializable("preview_picture_objects", picked);
        preview.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, preview).commitNow();

        ViewGroup pager = (ViewGroup) preview.getView().findViewById(ResourceIds.Id.view_pager);
        // Up to 50 rounds of 50 ms; each idle lets the pages' loads post their drawables, and the
        // loop stops once both pages show one.
        for (int i = 0; i < 50 && !(shown(pager, 0) && shown(pager, 1)); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The pager holds one page per picked image.
        assertEquals(2, pager.getChildCount());
        for (int page = 0; page < 2; page++) {
            Drawable picture = UiExample.findFirst(pager.getChildAt(page), ImageViewTouch.class).getDrawable();
            assertNotNull(picture);
            assertEquals(320, picture.getIntrinsicWidth());
            assertEquals(240, picture.getIntrinsicHeight());
        }
        // The edit button must be visible on the preview screen.
        assertEquals(View.VISIBLE, preview.getView().findViewById(ResourceIds.Id.tv_edit_pic).getVisibility());
    }

    @Test
    public void pagingToAPickedPictureAtTheLimitKeepsItPicked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Doraemon.init(app);
        ArrayList<ImageItem> items = new ArrayList<>();
        for (File file : UiExample.makeImages(app, Color.RED, Color.GREEN, Color.BLUE)) {
            items.add(new ImageItem(0, file.getPath(), file.getPath(), file.length(), file.lastModified()));
        }
        // Two items are selected, which already meets the limit of 2 given below; the second
        // argument differs per item (1 and 2).
        items.get(0).setSelected(true, 1L);
        items.get(2).setSelected(true, 2L);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PreviewFragment preview = new PreviewFragment();
        Bundle args = new Bundle();
        args.putSerializable("preview_picture_objects", items);
        args.putInt("album_choose_num", 2);
        preview.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, preview).commitNow();

        ViewPager pager = (ViewPager) preview.getView().findViewById(ResourceIds.Id.view_pager);
        // Paging to 1 and then 2 passes over the unpicked middle item while the limit is full
        // before landing on the picked third one.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();

        // On page 2 the check box must show the third item's state, which is checked.
        assertTrue(((CheckBox) preview.getView().findViewById(ResourceIds.Id.btn_selected)).isChecked());
        // Neither earlier pick was cleared by paging with the limit full.
        assertTrue(items.get(0).isSelected());
        assertTrue(items.get(2).isSelected());
    }

    /**
     * Returns false while the pager has no child at that index yet; returns true only once the
     * page's ImageViewTouch has a drawable with a positive intrinsic width.
     */
    private static boolean shown(ViewGroup pager, int page) {
        if (pager.getChildCount() <= page) {
            return false;
        }
        Drawable picture = UiExample.findFirst(pager.getChildAt(page), ImageViewTouch.class).getDrawable();
        return picture != null && picture.getIntrinsicWidth() > 0;
    }
}
