package com.alibaba.doraemon.impl.image.track;

import android.support.annotation.NonNull;
import android.util.Pair;

import java.util.List;

/**
 * Watches image loads by token: a load started and not ended in time is reported to the
 * listener, with the extra it was started with.
 */
public abstract class AbsTimeOutTrace {

    /**
     * Told of the loads that timed out: each token with its extra.
     */
    public interface OnTimeOutListener {
        void onTimeOut(@NonNull List<Pair<String, Object>> tags);
    }

    protected final OnTimeOutListener mOnTimeOutListener;

    protected AbsTimeOutTrace(OnTimeOutListener listener) {
        mOnTimeOutListener = listener;
    }

    public abstract void startTrace(String token, Object extra);

    public abstract void endTrace(String token);

    /**
     * Stops watching the token without it counting as ended.
     */
    public abstract void unTrace(String token);
}
