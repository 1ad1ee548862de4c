/*
 * Bridges an asynchronous upgrade check to a VersionCheckCallback. startCheck hands this object to
 * an MtopUpdateChecker as its callback. Each result or failure is re-posted to the main thread
 * before the registered callback is told. setForceMode must be called before startCheck, since the
 * mode is passed to the checker when it is built.
 */
package com.alibaba.dingtalk.study.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import unnamed.MtopUpdateChecker;
import unnamed.UpgradeRequester;
import unnamed.DtLog;
import unnamed.UpdateInfo;
import unnamed.UpdateRequest;
import unnamed.VersionCheckCallback;

public class CheckVersionRequest implements UpgradeRequester.UpgradeCallback,UpdateRequest{

    public static final String TAG = CheckVersionRequest.class.getSimpleName();

    private Context context = null;
    private int mode;
    private UpgradeRequester updater;

    public CheckVersionRequest(Context c){
        // Stores the application context rather than the one passed in.
        this.context = c.getApplicationContext();
    }

    private VersionCheckCallback callback;

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public UpdateInfo startCheck() {
        updater =new MtopUpdateChecker(context,mode);
        updater.requestUpgrade(this);
        // Always returns null; the outcome arrives later through onResult or onFailure.
        return null;
    }

    @Override
    public void setCallback(VersionCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setForceMode() {
        this.mode = 1;
    }

    @Override
    public void onFailure(final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The callback is read when the posted task runs, not when it is posted, so a
                // callback set or cleared in between decides whether anyone is told.
                if (callback!=null){
                    DtLog.debug("Update checkFailure:%s mode:%s",errorCode, mode);
                    // In force mode every failure is reported as code 6, whatever errorCode was;
                    // otherwise the checker's code is passed through.
                    if (mode==1){
                        callback.onCheckFinished(null, 6);
                    }else{
                        callback.onCheckFinished(null,errorCode );
                    }
                }

            }
        });
    }

    @Override
    public void onResult(final UpdateInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    // Success is always reported with code 0 and the info exactly as the checker
                    // delivered it.
                    callback.onCheckFinished(info,0);
                }

            }
        });
    }
}
