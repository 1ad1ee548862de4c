/*
 * Writes a blank 40 by 30 PNG to the cache folder, passes its file URL to the IMAGE artifact for
 * an ImageView, and waits for the view to show a bitmap of that size. The wait idles the
 * Robolectric main looper every 20 ms, so work posted to it runs, and gives up after 10 s.
 */
package com.alibaba.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.alibaba.doraemon.image.ImageMagician;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageArtifactTest {

    @Test
    public void loadsAnImageFromAFileUrlIntoAnImageView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Doraemon.init(app);
        ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(app.getCacheDir(), "cover.png");
        // Width and height differ, so the closing checks would catch a bitmap that was swapped or
        // scaled.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);

        ImageView view = new ImageView(activity);
        magician.setImageDrawable(view, "file://" + file.getAbsolutePath(), null);

        long deadline = System.currentTimeMillis() + 10000;
        // Stops as soon as a BitmapDrawable shows or the deadline passes; the assertion after the
        // loop tells which.
        while (!(shown(view) instanceof BitmapDrawable) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(shown(view) instanceof BitmapDrawable);
        // The drawable is cast only after the instanceof check has passed.
        Bitmap bitmap = ((BitmapDrawable) shown(view)).getBitmap();
        assertEquals(40, bitmap.getWidth());
        assertEquals(30, bitmap.getHeight());
    }

    private static Drawable shown(ImageView view) {
        // getCurrent returns the drawable actually drawn, which for a drawable wrapping others is
        // the inner one; a view with nothing set yet gives null, which is never a BitmapDrawable.
        return view.getDrawable() == null ? null : view.getDrawable().getCurrent();
    }
}
