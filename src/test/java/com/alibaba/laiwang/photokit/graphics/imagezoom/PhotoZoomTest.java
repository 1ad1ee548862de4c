/*
 * Drives ImageViewTouch with synthetic double taps on a 320 by 240 view that holds a bitmap of the
 * same size. It checks the scale cycle: 1, then 1 + maxZoom/3, then maxZoom, then back to 1, with
 * scrolling possible only once the photo is zoomed.
 */
package com.alibaba.laiwang.photokit.graphics.imagezoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


/**
 * A photo in the zoom view: a double tap zooms in a step and lets the photo be panned, the next
 * double tap at the top zoom goes back to the whole photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoZoomTest {

    /**
     * Sends four events at the view's centre, all with the first down time: down, up 50 ms later,
     * a second down 70 ms after that, and up 50 ms later again. The main looper is then idled for
     * 500 ms so any work the gesture posts runs before the scale is read.
     */
    private static void doubleTap(ImageViewTouch view) {
        long t = SystemClock.uptimeMillis();
        long[] times = {t, t + 50, t + 120, t + 170};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, times[i], actions[i], 160, 120, 0));
        }
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void doubleTapZoomsInAndBackOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageViewTouch view = new ImageViewTouch(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(320, 240));
        view.setImageBitmap(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        ShadowLooper.idleMainLooper();
        assertEquals(1f, view.getScale(), 0.01f);
        // At scale 1 the bitmap exactly fills the view, so there is nowhere to scroll.
        assertFalse(view.canScroll(1));

        doubleTap(view);
        // For example, with a maxZoom of 3 the first step lands at scale 2, and the next double
        // tap goes to 3.
        assertEquals(1f + view.getMaxZoom() / 3, view.getScale(), 0.01f);
        assertTrue(view.canScroll(1));

        doubleTap(view);
        assertEquals(view.getMaxZoom(), view.getScale(), 0.01f);
        doubleTap(view);
        assertEquals(1f, view.getScale(), 0.01f);
    }
}
