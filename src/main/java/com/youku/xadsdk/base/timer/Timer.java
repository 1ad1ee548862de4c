/*
 * Wraps an Android CountDownTimer so callers receive tick and finish callbacks through
 * ITimerCallback, with each tick logged under the timer's name. start builds a new countdown and
 * starts it right away; cancel stops it and drops the reference.
 */
package com.youku.xadsdk.base.timer;

import android.os.CountDownTimer;
import android.support.annotation.NonNull;

import com.alimm.xadsdk.base.utils.LogUtils;

public class Timer {
    private static final String TAG = "Timer";

    private String mName;
    private CountDownTimer mTimer;

    public Timer(@NonNull String name) {
        mName = name;
    }

    /**
     * endTimeMs is used as the countdown length (millisInFuture) and is not an absolute clock
     * time.
     */
    public void start(long endTimeMs, long intervalMs, @NonNull final ITimerCallback callback) {
        mTimer = new CountDownTimer(endTimeMs, intervalMs) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtils.d(TAG, "onTick " + mName + " " + millisUntilFinished);
                callback.onTick(Math.round(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        };
        mTimer.start();
    }

    /**
     * 停止计时器
     */
    public void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
            // Clearing the field makes a second cancel call do nothing.
            mTimer = null;
        }
    }

    public interface ITimerCallback {
        /**
         * 每间隔时间后触发一次
         *
         * @param millisUntilFinished 距离计时结束剩余的毫秒数
         */
        void onTick(long millisUntilFinished);

        /**
         * 计时结束时调用
         */
        void onFinish();
    }
}
