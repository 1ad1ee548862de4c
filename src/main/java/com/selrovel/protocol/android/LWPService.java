package com.selrovel.protocol.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selrovel.protocol.LwpSdk;

/**
 * The keep-alive service the alarm starts: it makes the engine beat, which connects again when
 * the connection is down.
 */
public class LWPService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final CloudSettingPushModel engine = LwpSdk.getInstance().getEngine();
        if (engine != null && intent != null && LwpSdk.keepAliveAction.equals(intent.getAction())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    engine.heartBeat();
                }
            }, "lwp-keepalive").start();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
