package com.alibaba.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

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
        assertTrue(monitor.isBackground());

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(monitor.isBackground());
        assertSame(controller.get(), monitor.getForegroundTopActivity());

        controller.pause().stop();
        assertTrue(monitor.isBackground());
        assertNull(monitor.getForegroundTopActivity());
        assertEquals(2, events.size());
        assertEquals("background", events.get(1));
    }
}
