/*
 * Reacts to auth broadcasts by action string. Logout and kickout both send the user to the home
 * screen, and kickout also posts a KickoutEvent on the default EventBus. Login is only logged, and
 * any other action is ignored.
 */
package com.alibaba.dingtalk.study.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.doraemon.Doraemon;

import org.greenrobot.eventbus.EventBus;

import unnamed.DtLog;
import unnamed.HomeLauncher;
import unnamed.KickoutEvent;

public class TokenExpireReceiver extends BroadcastReceiver {
    private Context appContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiving context is kept and used for the home launch.
        this.appContext = context;
        Doraemon.getArtifact("LIFECYCLE");
        if ("com.alibaba.wukong.auth.LOGOUT".equals(intent.getAction())) {
            DtLog.debug("Receive ACTION LOGOUT ");
            HomeLauncher.startHome(this.appContext);
        } else if ("com.alibaba.wukong.auth.KICKOUT".equals(intent.getAction())) {
            DtLog.debug("Receive ACTION KICKOUT ");
            intent.getStringExtra("msg");
            HomeLauncher.startHome(this.appContext);
            EventBus.getDefault().post(new KickoutEvent());
        } else if ("com.alibaba.wukong.auth.LOGIN".equals(intent.getAction())) {
            DtLog.debug("Receive ACTION LOGIN ");
        }
    }
}
