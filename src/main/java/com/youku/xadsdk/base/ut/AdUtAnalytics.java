/*
 * A lazily created singleton that turns tracking calls into UT custom hits and sends them off the
 * calling thread. Every send overload ends in the six-argument send, which wraps the values in a
 * UtParam and then a UtTask. That task is queued on a single-thread executor, so hits are sent one
 * at a time in submission order. sendDelay first waits on a main-looper Handler and then takes the
 * same path. track lets the class serve as the SDK's IUserTracker.
 */
package com.youku.xadsdk.base.ut;

import android.os.Handler;
import android.os.Looper;

import com.alimm.xadsdk.base.ut.IUserTracker;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdUtAnalytics implements IUserTracker {

    private static final String TAG = "AdUtAnalytics";
    /**
     * Event id used by every overload that does not take one.
     */
    private static final int AD_UT_CUSTOM_EVENT_ID = 19999;
    private static final String MTOP_APP_FORMAL_KEY = "YOUR_UT_APP_KEY";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile AdUtAnalytics sInstance = null;

    private ExecutorService mSingleThreadExecutor;
    private Handler mHandler;

    private AdUtAnalytics() {
        mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        // The main-looper Handler only times sendDelay; it lets the method be called from any
        // thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static AdUtAnalytics getInstance() {
        if (sInstance == null) {
            synchronized (AdUtAnalytics.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (sInstance == null) {
                    sInstance = new AdUtAnalytics();
                    LogUtils.d(TAG, "getInstance: new sInstance = " + sInstance);
                }
            }
        }
        return sInstance;
    }

    public void sendDelay(final String page, final int event, final String arg1,
                          final String arg2, final String arg3, final Map<String, String> args, int delay) {

        // After the delay the call still goes through send, so the hit itself is sent on the
        // executor, not on the main thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                send(page, event, arg1, arg2, arg3, args);
            }
        }, delay);
    }

    public void send(String page, int event, String arg1, String arg2, String arg3, Map<String, String> args) {

        LogUtils.d(TAG, "sendUtData: page = " + page + ",event = " + event + ",arg1 = " + arg1
                + ",arg2 =" + arg2 + ",arg3 = " + arg3 + ",args = " + args);

        UtParam param = new UtParam(page, event, arg1, arg2, arg3, args);
        UtTask task = new UtTask(param);

        // If execute throws, the exception is printed rather than thrown back to the tracking
        // caller.
        try {
            mSingleThreadExecutor.execute(task);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void send(String page, int event, String arg1, String arg2, String arg3) {
        send(page, event, arg1, arg2, arg3, null);
    }

    public void send(String page, String arg1, String arg2, String arg3, Map<String, String> args) {
        send(page, AD_UT_CUSTOM_EVENT_ID, arg1, arg2, arg3, args);
    }

    /**
     * page is null in this form, so arg1 such as xad_action from ActionUtUtils identifies the hit.
     */
    public void send(String arg1, String arg2, String arg3, Map<String, String> args) {
        send(null, AD_UT_CUSTOM_EVENT_ID, arg1, arg2, arg3, args);
    }

    public void send(String page, String arg1, String arg2, String arg3) {
        send(page, AD_UT_CUSTOM_EVENT_ID, arg1, arg2, arg3, null);
    }

    public void send(String arg1, String arg2, String arg3) {
        send(null, AD_UT_CUSTOM_EVENT_ID, arg1, arg2, arg3, null);
    }

    @Override
    public void track(String page, int event, String arg1, String arg2, String arg3, Map<String, String> args) {
        send(page, event, arg1, arg2, arg3, args);
    }

    static class UtTask implements Runnable {

        /**
         * The args map is held by reference, so the task sees any change the caller makes to it
         * before the task runs.
         */
        private UtParam mParam;

        UtTask(UtParam param) {
            mParam = param;
        }

        @Override
        public void run() {
            // Any exception from building or sending the hit is printed and kept inside the task,
            // so the tracking caller never sees it.
            try {
                UTOriginalCustomHitBuilder builder =
                        new UTOriginalCustomHitBuilder(mParam.page, mParam.event, mParam.arg1,
                                mParam.arg2, mParam.arg3, mParam.args);
                // Hits go to the tracker looked up by MTOP_APP_FORMAL_KEY rather than the default
                // tracker.
                UTAnalytics.getInstance()
                        .getTrackerByAppkey(MTOP_APP_FORMAL_KEY)
                        .send(builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plain holder that carries one call's arguments from send to the executor thread; toString
     * exists for logging.
     */
    static class UtParam {

        String page;
        int event;
        String arg1;
        String arg2;
        String arg3;
        Map<String, String> args;

        UtParam(String page, int event, String arg1, String arg2, String arg3,
                Map<String, String> args) {
            this.page = page;
            this.event = event;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.arg3 = arg3;
            this.args = args;
        }

        @Override
        public String toString() {
            return "UtParam{" +
                    "page = " + page +
                    ",event = " + event +
                    ",arg1 = " + arg1 +
                    ",arg2 = " + arg2 +
                    ",arg3 = " + arg3 +
                    ",args = " + args +
                    "}";
        }
    }
}
