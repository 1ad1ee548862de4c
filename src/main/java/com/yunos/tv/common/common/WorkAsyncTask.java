/*
 * Turns AsyncTask's callbacks into doProgress, onPost, onError and onFinish, passing a failure
 * from the worker thread to the main thread through the error field.
 */
package com.yunos.tv.common.common;

import android.content.Context;
import android.os.AsyncTask;

import unnamed.SdkLog;

/**
 * A background job: doProgress runs off the main thread; its result (or its failure) comes back
 * on the main thread through onPost or onError, then onFinish.
 */
public abstract class WorkAsyncTask extends AsyncTask<Object, Object, Object> {
    protected final Context context;
    private Exception error;

    public WorkAsyncTask(Context context) {
        this.context = context;
    }

    public abstract Object doProgress() throws Exception;

    public void onPost(boolean success, Object result) throws Exception {
    }

    public void onError(Exception e) {
        SdkLog.logErrorWithThrowable("WorkAsyncTask", "task failed", e);
    }

    public void onFinish(boolean success) {
    }

    @Override
    protected final Object doInBackground(Object... params) {
        try {
            return doProgress();
        } catch (Exception e) {
            // A failed run posts null, so onPostExecute can tell a failure from a null result only
            // by error.
            error = e;
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        // An exception from onPost also fails the task: onError receives it, and onFinish still
        // runs, with false.
        boolean success = error == null;
        if (success) {
            try {
                onPost(true, result);
            } catch (Exception e) {
                error = e;
                success = false;
            }
        }
        if (!success) {
            onError(error);
        }
        onFinish(success);
    }
}
