/*
 * Keeps a periodic heartbeat. start arms a daemon Timer whose first beat comes 60 s later and then
 * every 60 s. Each beat is handed to the IoTaskExecutor, which calls the engine's heartBeat and
 * the extension's onHeartBeat. doExecute triggers one beat on demand, and stop cancels the timer
 * so that a later start builds a fresh one.
 */
package com.selrovel.protocol.android;

import com.selrovel.protocol.lang.Callback;
import com.selrovel.protocol.push.CommandHandler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The engine's heart beat: every minute it pings the server (or connects again) and tells the
 * Extension. The server's "aladdin" command makes it beat at once.
 */
public class ScheduleEngine implements CommandHandler.Command {

    private static final long PERIOD = 60 * 1000;

    private final IoTaskExecutor executor;
    private final Extension extension;
    private CloudSettingPushModel engine;
    private Timer timer;

    public ScheduleEngine(IoTaskExecutor executor, Extension extension) {
        this.executor = executor;
        this.extension = extension;
    }

    synchronized void start(CloudSettingPushModel engine) {
        this.engine = engine;
        // A second start only replaces the engine; the timer already running keeps its schedule.
        if (timer == null) {
            timer = new Timer("lwp-heartbeat", true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    beat();
                }
            }, PERIOD, PERIOD);
        }
    }

    synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void beat() {
        // Beats run on the executor, so a slow heartBeat never delays the timer thread.
        executor.execute(new IoTaskExecutor.NamedTask("heartbeat") {
            @Override
            public void run() {
                if (engine != null) {
                    engine.heartBeat();
                }
                if (extension != null) {
                    extension.onHeartBeat();
                }
            }
        });
    }

    @Override
    public void doExecute(String data, Callback<String> reply) {
        beat();
        // The reply "ok" is sent right away, before the queued beat has run.
        reply.apply("ok");
    }
}
