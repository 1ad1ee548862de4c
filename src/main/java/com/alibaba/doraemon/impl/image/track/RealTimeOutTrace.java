/*
 * Detects tokens that stay traced longer than a timeout and reports them in batches to
 * mOnTimeOutListener on the UI thread. startTrace and endTrace run after assertMainThread and
 * record or drop a token's start time and extra object. A HandlerThread owned by the instance
 * wakes every mTimeOut milliseconds while any token is traced. It removes expired tokens from both
 * maps and posts the batch back. The maps are concurrent because the main thread writes them while
 * the handler thread scans them.
 */
package com.alibaba.doraemon.impl.image.track;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealTimeOutTrace extends AbsTimeOutTrace implements Handler.Callback, Runnable {

    private static final String TAG = "TimeOutTrack";

    private static final int TIME_OUT_WHAT = 0;
    private final Handler mHandler;

    private static final int TIMEOUT = 1000 * 60; //默认60s
    private final int mTimeOut;

    //可以用来标记该token是否已经timeout了
    private final Map<String, Long> mTimeoutMap;
    private final Map<String, Object> mExtraMap;

    /**
     * Scratch list reused by every scan and cleared at the start of the next one.
     */
    private final List<Pair<String, Object>> mVictims;

    public RealTimeOutTrace(OnTimeOutListener onTimeoutListener) {
        this(TIMEOUT, onTimeoutListener);
    }

    public RealTimeOutTrace(int timeOut, OnTimeOutListener onTimeoutListener) {
        super(onTimeoutListener);
        // The timeout is in milliseconds and must be positive; the one-argument constructor uses
        // 60,000.
        Preconditions.checkArgument(timeOut > 0, "timeOut <= 0");
        assertMainThread();

        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();

        mHandler = new Handler(handlerThread.getLooper(), this);
        mTimeoutMap = new ConcurrentHashMap<String, Long>();
        mExtraMap = new ConcurrentHashMap<String, Object>();
        mVictims = new CopyOnWriteArrayList<Pair<String, Object>>();

        mTimeOut = timeOut;
    }

    @Override
    public void startTrace(String token, Object extra) {
        if ((!TextUtils.isEmpty(token))) {
            assertMainThread();
            final Long oldTrace = mTimeoutMap.get(token);
            // A token that is already traced keeps its first start time and extra.
            if (oldTrace == null) {
                mExtraMap.put(token, extra);
                // At most one scan is pending; the first token after an idle period schedules it.
                if (!mHandler.hasMessages(TIME_OUT_WHAT)) {
                    delayProcess();
                }
                mTimeoutMap.put(token, SystemClock.elapsedRealtime());
            }
        }
    }

    @Override
    public void endTrace(String token) {
        if (!TextUtils.isEmpty(token)) {
            assertMainThread();
            mExtraMap.remove(token);
            mTimeoutMap.remove(token);
        }
    }

    @Override
    public void unTrace(String token) {
        this.endTrace(token);
    }

    // 这个方法在非UI线程中执行
    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        handleTimeOutKeys();
        return true;
    }

    private void handleTimeOutKeys() {
        final List<Pair<String, Object>> victims = mVictims;
        victims.clear();

        final long now = SystemClock.elapsedRealtime();
        final Map<String, Long> timeoutMap = mTimeoutMap;
        final Map<String, Object> extraMap = mExtraMap;
        final int timeout = mTimeOut;
        Iterator<String> iterator = timeoutMap.keySet().iterator();
        while (iterator.hasNext()) {
            String token = iterator.next();
            Long trace = timeoutMap.get(token);
            // Scans are mTimeOut apart, so expiry can lag by almost one full timeout. With 60 s, a
            // token started 10 s after the scan was scheduled is 50 s old at the first scan, and
            // 110 s old and reported at the second. A missing start time also counts as expired.
            if ((trace == null) || (now - trace > timeout)) {
                victims.add(new Pair<String, Object>(token, extraMap.remove(token)));
                iterator.remove();
            }
        }

        // Copied because the next scan clears mVictims; the listener is called even when the batch
        // is empty.
        final List<Pair<String, Object>> roundVictims =
                Collections.unmodifiableList(new ArrayList<Pair<String, Object>>(victims));
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mOnTimeOutListener.onTimeOut(roundVictims);
            }
        });
        // Reschedules only while tokens remain; otherwise the next new startTrace starts scanning
        // again.
        if (!timeoutMap.isEmpty()) {
            delayProcess();
        }
    }

    @Override
    public void run() {
        // 不允许外界修改这个
        mOnTimeOutListener.onTimeOut(Collections.unmodifiableList(mVictims));
    }

    private void delayProcess() {
        mHandler.sendEmptyMessageDelayed(TIME_OUT_WHAT, mTimeOut);
    }

    public static void assertMainThread() {
        CommonUtils.throwExceptionNotMainThread();
    }

}
