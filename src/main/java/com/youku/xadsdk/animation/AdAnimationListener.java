/*
 * Ties one ad item to animation callbacks. On start it marks the item's "anim_succ" extend as "1"
 * and records frames and duration. On error it sets "0" and records the code and message. On end
 * it reports the time elapsed since start. All results go to AnimUtUtils.
 */
package com.youku.xadsdk.animation;

import android.os.SystemClock;

import com.alimm.anim.AnimationListener;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.base.ut.AnimUtUtils;

public class AdAnimationListener implements AnimationListener {
    private static final String TAG = AdAnimationListener.class.getSimpleName();
    private AdvItem mAdvItem;
    /**
     * Stays 0 until onAnimationStart; if end arrives without a start, the reported time is the
     * full elapsed realtime.
     */
    private long mStartTime;

    public AdAnimationListener(AdvItem advItem) {
        mAdvItem = advItem;
    }

    @Override
    public void onAnimationStart(int frames, long duration) {
        LogUtils.d(TAG, "onAnimationStart: frameRate = " + frames + ", timeConsumed = " + duration);
        mStartTime = SystemClock.elapsedRealtime();
        mAdvItem.putExtend("anim_succ", "1");
        AnimUtUtils.recordAnimStart(mAdvItem, frames, duration);
    }

    @Override
    public void onAnimationError(int result, String msg) {
        LogUtils.d(TAG, "onAnimationError: errorCode = " + result + ", message = " + msg);
        // 异常错误
        mAdvItem.putExtend("anim_succ", "0");
        AnimUtUtils.recordAnimError(mAdvItem, result, msg);
    }

    @Override
    public void onAnimationEnd() {
        LogUtils.d(TAG, "onAnimationEnd.");
        // Uses the monotonic clock in ms: a start at 5000 and an end at 5800 reports 800.
        AnimUtUtils.recordAnimEnd(mAdvItem, SystemClock.elapsedRealtime() - mStartTime);
    }
}
