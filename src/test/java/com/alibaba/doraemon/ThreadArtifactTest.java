/*
 * Exercises the scheduling of the "THREAD" artifact under Robolectric. The tests cover priority
 * order among tasks waiting in a group, pausing and resuming a group, one Callable started twice,
 * a Callable's callback while a "TRACE" artifact is live, and a cancel seen from inside a running
 * task. Each test initializes the registry with the application and takes a fresh Thread object
 * for every task. Tests meet the worker threads through latches, a synchronized list or an atomic
 * reference. Callable results reach their callback through the main looper, so those tests keep
 * idling it until the results arrive or five seconds pass.
 */
package com.alibaba.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.doraemon.threadpool.Thread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThreadArtifactTest {

    @Test
    public void waitingTasksOfAGroupRunByPriority() throws Exception {
        // Init runs inside every test because Robolectric gives each test a fresh application.
        Doraemon.init(RuntimeEnvironment.getApplication());
        final CountDownLatch gate = new CountDownLatch(1);
        // Three counts: the blocking first task plus the two queued ones.
        final CountDownLatch done = new CountDownLatch(3);
        // Tasks append from worker threads, so the list is synchronized, and the final assertion
        // checks its order.
        final List<String> order = Collections.synchronizedList(new ArrayList<String>());

        Thread first = (Thread) Doraemon.getArtifact("THREAD");
        first.addThread2Group("one-at-a-time");
        // With one concurrent task allowed in the group, the first task holds the only slot while
        // it waits on the gate, so the next two must queue.
        first.setGroupConcurrents(1);
        first.start(new Runnable() {
            @Override
            public void run() {
                try {
                    // The five-second bound keeps a broken scheduler from hanging the test; an
                    // interrupt ends the task without recording it.
                    gate.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return;
                }
                order.add("first");
                done.countDown();
            }
        });
        // LOW is submitted before IMMEDIATE, so the order immediate then low can only come from
        // priority, not from submission order.
        start("low", Priority.LOW, order, done);
        start("immediate", Priority.IMMEDIATE, order, done);
        // both are queued behind the first task before it ends
        java.lang.Thread.sleep(300);
        // Opening the gate frees the slot; the expected run order is first, immediate, low.
        gate.countDown();

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("first", "immediate", "low"), order);
    }

    @Test
    public void aResumedGroupRunsItsWaitingTasks() throws Exception {
        Doraemon.init(RuntimeEnvironment.getApplication());
        final CountDownLatch done = new CountDownLatch(2);
        Thread thread = (Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group("paused-lessons");
        // The pause is made through one member's object but is expected to hold back tasks that
        // other objects add to the same group.
        thread.pauseGroupThread();
        for (int i = 0; i < 2; i++) {
            Thread task = (Thread) Doraemon.getArtifact("THREAD");
            task.addThread2Group("paused-lessons");
            task.start(new Runnable() {
                @Override
                public void run() {
                    done.countDown();
                }
            });
        }
        java.lang.Thread.sleep(300);
        // Both counts are still pending after 300 ms, which shows the pause held.
        assertEquals(2, done.getCount());
        thread.resumeGroupThread();

        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void theSameCallableStartedTwiceAnswersBothCallbacks() throws Exception {
        Doraemon.init(RuntimeEnvironment.getApplication());
        final CountDownLatch gate = new CountDownLatch(1);
        final List<Object> results = Collections.synchronizedList(new ArrayList<Object>());
        // One Callable instance serves both starts; it blocks on the gate so both starts are
        // submitted before either one finishes.
        Callable<String> lesson = new Callable<String>() {
            @Override
            public String call() throws Exception {
                gate.await(5, TimeUnit.SECONDS);
                return "done";
            }
        };
        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                results.add(msg.obj);
                return true;
            }
        };
        for (int i = 0; i < 2; i++) {
            Thread thread = (Thread) Doraemon.getArtifact("THREAD");
            thread.addThread2Group("one-lesson");
            // One slot in the group, so the second start waits for the first to finish.
            thread.setGroupConcurrents(1);
            thread.start(lesson, callback);
        }
        java.lang.Thread.sleep(300);
        gate.countDown();

        long deadline = System.currentTimeMillis() + 5000;
        // Callback messages are handled on the main looper, so the loop idles it every 20 ms until
        // two results arrive or the five seconds run out.
        while (results.size() < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            java.lang.Thread.sleep(20);
        }
        // Both callbacks must receive "done", so starting the same Callable a second time is
        // neither dropped nor merged into the first.
        assertEquals(Arrays.asList("done", "done"), results);
    }

    @Test
    public void aCallableAnswersItsCallbackWhileATraceIsInUse() throws Exception {
        Doraemon.init(RuntimeEnvironment.getApplication());
        // Fetching "TRACE" makes a trace artifact live; the test then checks that a Callable still
        // answers its callback.
        Doraemon.getArtifact("TRACE");
        final AtomicReference<Object> result = new AtomicReference<Object>();
        Thread thread = (Thread) Doraemon.getArtifact("THREAD");
        thread.start(new Callable<String>() {
            @Override
            public String call() {
                return "done";
            }
        }, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A null obj is stored as "null" so the wait loop, which stops on any non-null
                // value, still ends and the assertion shows what came back.
                result.set(msg.obj == null ? "null" : msg.obj);
                return true;
            }
        });

        long deadline = System.currentTimeMillis() + 5000;
        while (result.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            java.lang.Thread.sleep(20);
        }
        assertEquals("done", result.get());
    }

    @Test
    public void aRunningTaskSeesItsCancel() throws Exception {
        Doraemon.init(RuntimeEnvironment.getApplication());
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Boolean> seen = new AtomicReference<Boolean>(false);
        final Thread thread = (Thread) Doraemon.getArtifact("THREAD");
        thread.start(new Runnable() {
            @Override
            public void run() {
                started.countDown();
                long deadline = System.currentTimeMillis() + 3000;
                // Polls the cancel flag every 10 ms for up to three seconds; the task notices the
                // cancel through isCancelled, not through an interrupt.
                while (!thread.isCancelled() && System.currentTimeMillis() < deadline) {
                    try {
                        java.lang.Thread.sleep(10);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                seen.set(thread.isCancelled());
                done.countDown();
            }
        });
        // Waiting on started makes the cancel hit a task that is already running, not one still
        // queued.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        thread.cancel(false);

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(seen.get());
    }

    /**
     * Starts a task in the shared "one-at-a-time" group at the given priority; the task records
     * its name and counts down done. The group's concurrency is left as the first task set it.
     */
    private static void start(final String name, Priority priority, final List<String> order,
                              final CountDownLatch done) {
        Thread thread = (Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group("one-at-a-time");
        thread.setPriority(priority);
        thread.start(new Runnable() {
            @Override
            public void run() {
                order.add(name);
                done.countDown();
            }
        });
    }
}
