/*
 * Drives Robolectric activity controllers and checks two things that follow an activity's
 * lifecycle. The LIFECYCLE artifact reports the app in the background until an activity is set up,
 * names that activity as the foreground top while it runs, and reports background again with no
 * top activity once it is paused and stopped, telling a registered listener of each change. A
 * HandlerMaid bound to an activity keeps a message sent while the activity is stopped and hands it
 * to its callback once the activity resumes. Each test calls Doraemon.init first.
 */
package com.alibaba.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.doraemon.impl.eventbus.HandlerMaid;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LifecycleMonitorTest {

    @Test
    public void seesTheAppGoToTheBackground() {
        Doraemon.init(RuntimeEnvironment.getApplication());
        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        final List<String> events = new ArrayList<String>();
        monitor.registerAppStateListener(new APPStateListener() {
            @Override
            public void onEnterBackground() {
                events.add("background");
            }

            @Override
            public void onEnterForeground() {
                events.add("foreground");
            }
        });
        // No activity has been built yet, so the app starts out in the background.
        assertTrue(monitor.isBackground());

        // setup creates, starts and resumes the activity, which brings the app to the foreground.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(monitor.isBackground());
        assertSame(controller.get(), monitor.getForegroundTopActivity());

        controller.pause().stop();
        assertTrue(monitor.isBackground());
        assertNull(monitor.getForegroundTopActivity());
        // The setup and the stop give two events, and the second of them is background.
        assertEquals(2, events.size());
        assertEquals("background", events.get(1));
    }

    @Test
    public void holdsAMessageWhileStoppedAndHandlesItOnResume() {
        Doraemon.init(RuntimeEnvironment.getApplication());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        final List<String> handled = new ArrayList<String>();
        // The callback records each message as its what and its obj joined by a colon, for example
        // 7 and "lesson" become "7:lesson".
        Handler handler = new HandlerMaid(controller.get(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                handled.add(msg.what + ":" + msg.obj);
                return true;
            }
        }, Looper.getMainLooper()).toHandler();

        controller.pause().stop();
        handler.obtainMessage(7, "lesson").sendToTarget();
        // The main looper is idled after the send, so the empty list shows the message was held,
        // not merely still queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(handled.isEmpty());

        controller.restart().start().resume();
        // Checked straight after resume with no further idle, and only once, so the held message
        // is delivered a single time.
        assertEquals(1, handled.size());
        assertEquals("7:lesson", handled.get(0));
    }
}
