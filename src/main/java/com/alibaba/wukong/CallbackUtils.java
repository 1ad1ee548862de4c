/*
 * Wraps a callback's success or failure in a Runnable handed to the doraemon helper's
 * runOnUiThread, so code on worker threads can report results to UI-thread listeners. Code and
 * reason are passed through unchanged.
 */
package com.alibaba.wukong;

/**
 * Delivers a callback's outcome on the UI thread. A null callback is skipped.
 */
public final class CallbackUtils {

    private CallbackUtils() {
    }

    public static <T> void onSuccess(final Callback<T> callback, final T data) {
        if (callback != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(data);
                }
            });
        }
    }

    public static void onException(final Callback<?> callback, final String code, final String reason) {
        if (callback != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onException(code, reason);
                }
            });
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        com.alibaba.doraemon.utils.CallbackUtils.runOnUiThread(runnable);
    }
}
