/*
 * Runs PhotoDealActivity on a generated red image under native graphics, so bitmaps are really
 * encoded and decoded. commitCrop starts the editor from a preview activity, clicks done, and then
 * clicks the commit dialog's yes button, ticking the save box first when asked. One test listens
 * for the local "action_edit_picture_change" broadcast and checks both paths and that the new file
 * decodes. The other checks that keeping the crop records one insert into the external images
 * table.
 */
package com.alibaba.mobileim.kit.photodeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkui.UiExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.R;

/**
 * The photo editor opened from a preview: a committed crop is saved as a new picture and the
 * change is broadcast with both paths; with the save box ticked it also goes to the gallery.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoDealTest {

    @Test
    public void aCommittedCropIsSavedAndBroadcast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File image = UiExample.makeImages(app, Color.RED).get(0);
        // The receiver is registered before the commit because the local broadcast is delivered
        // while commitCrop idles the main looper.
        final List<Intent> changes = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes.add(intent);
            }
        }, new IntentFilter("action_edit_picture_change"));
        commitCrop(image, false);

        assertEquals(1, changes.size());
        assertEquals(image.getPath(), changes.get(0).getStringExtra("intent_key_original_path"));
        String newPath = changes.get(0).getStringExtra("intent_key_repath_url");
        // A different path shows the crop was written to a new file rather than over the original,
        // and decoding that file shows it holds a valid image.
        assertNotEquals(image.getPath(), newPath);
        assertNotNull(BitmapFactory.decodeFile(newPath));
    }

    @Test
    public void aCropKeptInTheGalleryIsAddedToIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File image = UiExample.makeImages(app, Color.RED).get(0);
        // Registers the media provider so the gallery insert has a provider to reach.
        Robolectric.buildContentProvider(UiExample.MediaProvider.class).create("media");
        commitCrop(image, true);

        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
    }

    /** Opens the editor on the image from a preview and commits its crop, the save box ticked or not. */
    private static void commitCrop(File image, boolean keepInGallery) {
        FragmentActivity preview = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // start only sends the editor intent; Robolectric records it instead of launching, so the
        // intent is taken back and used to build the activity.
        PhotoDealActivity.start(preview, image.getPath());
        Intent started = shadowOf(preview).getNextStartedActivity();
        PhotoDealActivity deal = Robolectric.buildActivity(PhotoDealActivity.class, started).setup().get();
        // Idles so the editor finishes loading the image before done is clicked.
        ShadowLooper.idleMainLooper();

        deal.findViewById(R.id.deal_done).performClick();
        ShadowLooper.idleMainLooper();
        // The commit dialog lives on the framework fragment manager, not the support one, and is
        // looked up by its tag after done has been clicked.
        android.app.DialogFragment commit = (android.app.DialogFragment) deal.getFragmentManager().findFragmentByTag("photo_deal_commit");
        if (keepInGallery) {
            // The save box is ticked before yes, so the commit sees it ticked.
            commit.getDialog().findViewById(R.id.save_btn).performClick();
        }
        commit.getDialog().findViewById(R.id.yes_btn).performClick();
        // Idling lets the save and its broadcast or insert finish before the caller asserts.
        ShadowLooper.idleMainLooper();
    }
}
