package com.alibaba.doraemon.threadpool;

import android.os.Handler;

import java.util.concurrent.Callable;

/**
 * A task that also receives its own progress and result messages on the caller's side.
 */
public interface ProgressCallable<T> extends Callable<T>, Handler.Callback {
}
