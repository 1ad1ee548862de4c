package com.alibaba.doraemon.eventbus;

/**
 * A bound callback together with the handle that cancels it (null when it cannot be cancelled).
 */
public class AdapterCallback<T> {

    private final T mCallback;
    private final CancelableCallback mCancelable;

    public AdapterCallback(T callback, CancelableCallback cancelable) {
        mCallback = callback;
        mCancelable = cancelable;
    }

    public T getCallback() {
        return mCallback;
    }

    public void cancel() {
        if (mCancelable != null) {
            mCancelable.cancel();
        }
    }
}
