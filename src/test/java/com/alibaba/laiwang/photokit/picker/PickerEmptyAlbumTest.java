/*
 * Opens PickerFragment in a Robolectric FragmentActivity with storage permissions granted and
 * polls until the album model has folders. It then checks the empty result: one "ALL" folder with
 * a count of zero, no images in it, and a grid adapter holding only its function-button cells.
 */
package com.alibaba.laiwang.photokit.picker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.alibaba.doraemon.Doraemon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ResourceIds;

/**
 * The picker opened on a device with no image: one empty "ALL" folder and no image to pick.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerEmptyAlbumTest {

    @Test
    public void pickerWithNoImageShowsOnlyButtons() throws InterruptedException {
        // Both storage permissions are granted before the fragment is attached, so it starts with
        // them.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Doraemon.init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PickerFragment fragment = new PickerFragment();
        Bundle args = new Bundle();
        args.putInt("album_choose_num", 2);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // The album is read on a worker thread and published on the main looper.
        for (int i = 0; i < 50 && fragment.albumModel.folders.isEmpty(); i++) {
            // Up to 50 rounds of 100 ms, five seconds in all. The loop ends early once folders is
            // non-empty, which works here because even an empty album yields the ALL folder.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        GridView grid = (GridView) fragment.getView().findViewById(ResourceIds.ViewIds.album_gv);
        assertEquals(1, fragment.albumModel.folders.size());
        assertEquals("ALL", fragment.albumModel.folders.get(0).folderId);
        assertEquals(0, fragment.albumModel.folders.get(0).count);
        assertEquals(0, fragment.albumModel.getFolderImages("ALL").size());
        // Only the function buttons (camera) stand in the grid.
        AlbumAdapter adapter = (AlbumAdapter) grid.getAdapter();
        // A count equal to the number of function buttons means no image cell follows them.
        assertEquals(adapter.getNumOfViewTypeFunctionButton(), adapter.getCount());
    }
}
