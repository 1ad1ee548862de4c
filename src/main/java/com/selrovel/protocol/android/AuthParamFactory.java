/*
 * Schedules and cancels wake-up alarms for up to two PendingIntents. start sets a repeating
 * ELAPSED_REALTIME_WAKEUP alarm with a five-minute period for each intent that is not null, offset
 * so the two together fire every two and a half minutes. stop cancels both. Without a Context,
 * neither method does anything.
 */
package com.selrovel.protocol.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

/**
 * Keeps the connection alive while the app sleeps: an alarm starts the keep-alive service
 * (LWPService) every five minutes; the second PendingIntent, on Android 6 and later, half-way
 * between.
 */
public class AuthParamFactory {

    /**
     * 300000 ms.
     */
    private static final long INTERVAL = 5 * 60 * 1000;

    private final CloudSettingPushModel engine;
    private final Context context;
    private final PendingIntent serviceIntent;
    private final PendingIntent serviceIntentSecondary;

    public AuthParamFactory(CloudSettingPushModel engine, Context context, PendingIntent serviceIntent,
                            PendingIntent serviceIntentSecondary) {
        this.engine = engine;
        this.context = context;
        this.serviceIntent = serviceIntent;
        this.serviceIntentSecondary = serviceIntentSecondary;
    }

    public void start() {
        AlarmManager alarm = alarmManager();
        if (alarm == null) {
            return;
        }
        // Elapsed realtime keeps counting during sleep and is not moved by wall-clock changes,
        // which matches the alarm type used.
        long now = SystemClock.elapsedRealtime();
        if (serviceIntent != null) {
            // setRepeating replaces an earlier alarm for an equal PendingIntent, so calling start
            // twice reschedules instead of doubling. On newer Android versions the system may
            // batch repeating alarms, so the times are approximate.
            alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, now + INTERVAL, INTERVAL, serviceIntent);
        }
        if (serviceIntentSecondary != null) {
            // The first fire comes after 150000 ms, halfway through the primary alarm's period.
            alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, now + INTERVAL / 2, INTERVAL, serviceIntentSecondary);
        }
    }

    public void stop() {
        AlarmManager alarm = alarmManager();
        if (alarm == null) {
            return;
        }
        if (serviceIntent != null) {
            // cancel matches an equal PendingIntent, which is why the ones given at construction
            // are kept.
            alarm.cancel(serviceIntent);
        }
        if (serviceIntentSecondary != null) {
            alarm.cancel(serviceIntentSecondary);
        }
    }

    private AlarmManager alarmManager() {
        return context == null ? null : (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
