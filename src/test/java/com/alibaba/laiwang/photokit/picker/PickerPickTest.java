/*
 * Serves three generated images (red, green, blue) through UiExample's media provider and opens
 * PickerFragment with a pick limit of 9. It waits until the ALL folder holds all three images,
 * then clicks the first two image cells of the grid. It checks that the album model's selection
 * holds those two images in click order and that the preview button reads "Preview(2)".
 */
package com.alibaba.laiwang.photokit.picker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.UiExample;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.selrovel.photokit.picker.media.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import unnamed.ResourceIds;

/**
 * The picker on a device with three images: two tapped images come back as the selection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerPickTest {

    @Test
    public void twoTappedImagesArePicked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Doraemon.init(app);
        // The provider's image list is static, so it is cleared first to drop images left behind
        // by another test in the same JVM.
        UiExample.MediaProvider.images.clear();
        UiExample.MediaProvider.images.addAll(UiExample.makeImages(app, Color.RED, Color.GREEN, Color.BLUE));
        // Registers the provider under the "media" authority, the one MediaStore URIs use, so
        // media queries reach it.
        Robolectric.buildContentProvider(UiExample.MediaProvider.class).create("media");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PickerFragment fragment = new PickerFragment();
        Bundle args = new Bundle();
        args.putInt("album_choose_num", 9);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Polls 50 times at 100 ms each until all three images are in the ALL folder.
        for (int i = 0; i < 50 && fragment.albumModel.getFolderImages("ALL").size() < 3; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        GridView grid = (GridView) fragment.getView().findViewById(ResourceIds.ViewIds.album_gv);
        AlbumAdapter adapter = (AlbumAdapter) grid.getAdapter();
        // Function-button cells come first in the grid, so image cells start at this position;
        // with one button, for example, the clicks go to positions 1 and 2.
        int first = adapter.getNumOfViewTypeFunctionButton();
        for (int position = first; position < first + 2; position++) {
            // The position doubles as the item id; the looper is idled after each click so the
            // selection work runs before the next click.
            grid.performItemClick(grid.getChildAt(position), position, position);
            ShadowLooper.idleMainLooper();
        }

        List<ImageItem> picked = fragment.albumModel.getSelectedImages();
        assertEquals(2, picked.size());
        // getItem(0) is compared with the first pick although the click was at grid position
        // first, so the test expects getItem to index images only, not grid cells.
        assertEquals(adapter.getItem(0).getContentPath(), picked.get(0).getContentPath());
        assertEquals(adapter.getItem(1).getContentPath(), picked.get(1).getContentPath());
        TextView previewButton = (TextView) fragment.getView().findViewById(ResourceIds.ViewIds.tv_preview);
        assertEquals("Preview(2)", previewButton.getText().toString());
    }
}
