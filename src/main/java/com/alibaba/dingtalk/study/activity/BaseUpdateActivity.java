/*
 * Base for screens that react to an app-wide block. It registers with EventBus and records itself
 * as UpdateController's activity in onCreate, and undoes both in onDestroy. The resumed flag
 * tracks whether the activity is in the foreground. A BlockDialog is shown when a BlockEvent
 * arrives or, on each resume, when CoreApplication's blocked flag is set. It only appears while
 * resumed, so a paused activity shows it on its next onResume.
 */
package com.alibaba.dingtalk.study.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.dingtalk.study.CoreApplication;
import com.alibaba.dingtalk.study.ui.dialog.BlockDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BlockEvent;
import unnamed.LiveLogger;
import unnamed.UpdateController;

public class BaseUpdateActivity extends AppCompatActivity {

    private boolean resumed;
    private Dialog blockDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        UpdateController.Holder.instance.activity = this;
        // Set before the first onResume, so a BlockEvent arriving right after creation still shows
        // the dialog.
        resumed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LiveLogger.log(getClass().getName(), "[onResume]");
        resumed = true;
        // Re-reads the app-wide flag on every resume, so a block that arrived while paused is
        // shown now.
        setSingleItemMode(CoreApplication.getInstance().blocked);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LiveLogger.log(getClass().getName(), "[onPause]");
        resumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        LiveLogger.log(getClass().getName(), "[onStop]");
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LiveLogger.log(getClass().getName(), "[onDestroy]");
        resumed = false;
        // Dismissed here so the dialog's window does not outlive the activity.
        if (blockDialog != null && blockDialog.isShowing()) {
            blockDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        // Only clear the controller's activity if it still points at this one
        UpdateController controller = UpdateController.Holder.instance;
        if (this == controller.activity) {
            controller.activity = null;
        }
    }

    /**
     * Main thread mode because showing a dialog needs the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlockEvent(BlockEvent event) {
        setSingleItemMode(true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LiveLogger.log(getClass().getName(), "[onAttachedToWindow]");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LiveLogger.log(getClass().getName(), "[onDetachedFromWindow]");
    }

    /**
     * Only ever shows the dialog: passing false, or calling while not resumed, does nothing.
     */
    private void setSingleItemMode(boolean block) {
        if (block && resumed) {
            LiveLogger.log(this.getClass().getName(), "[handleBlock] try show block");
            // Created once and reused. The isShowing check prevents showing it twice when both a
            // BlockEvent and onResume ask for it.
            if (blockDialog == null) {
                blockDialog = new BlockDialog(this);
            }
            if(!this.blockDialog.isShowing()){
                blockDialog.show();
            }
            LiveLogger.log(this.getClass().getName(), "[handleBlock] show block");
        }
    }
}
