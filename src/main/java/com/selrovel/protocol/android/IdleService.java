/*
 * Tells registered observers when the app has gone idle: startTimer submits an IdleTimer task to a
 * dedicated executor, and when it runs it marks the service idle and posts MSG_START to a
 * main-looper Handler that calls onIdleStart on each observer. stopTimer cancels any pending timer
 * and, if idle had been reported, clears it and posts MSG_STOP for onIdleStop. All of this needs
 * sEnabled to be true when the singleton is first created; otherwise the executor, handler and
 * observer list are never built, every method returns early and isIdle reports true.
 */
package com.selrovel.protocol.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selrovel.protocol.android.log.TraceLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IdleService {
    private static final int MSG_START = 1;
    private static final int MSG_STOP = 2;
    private static boolean sEnabled = false;
    private static IdleService instance = null;

    private List<IdleObserver> observers;
    private IoTaskExecutor idleExecutor;
    private IdleHandler mHandler;
    private IdleTimer idleTimer = null;
    /**
     * volatile because IdleTimer writes it on the executor thread while isIdle() and stopTimer
     * read it from other threads.
     */
    private volatile boolean isIdle = false;

    private IdleService() {
        if (sEnabled) {
            idleExecutor = new DefaultIoTaskExecutor("idle-serv");
            mHandler = new IdleHandler(Looper.getMainLooper());
            // A copy-on-write list lets observers be added or removed while the handler iterates
            // it on the main thread.
            observers = new CopyOnWriteArrayList<IdleObserver>();
        }
    }

    public static synchronized IdleService getInstance() {
        if (instance == null) {
            instance = new IdleService();
        }
        return instance;
    }

    public void addIdleObserver(IdleObserver observer) {
        if (sEnabled && observer != null) {
            observers.add(observer);
        }
    }

    public void removeIdleObserver(IdleObserver observer) {
        if (sEnabled && observer != null) {
            observers.remove(observer);
        }
    }

    /**
     * Restarts rather than extends: an earlier timer is stopped and removed before a new one is
     * submitted, so the countdown begins again from this call. Does nothing while no observer is
     * registered.
     */
    public synchronized void startTimer() {
        if (sEnabled && !observers.isEmpty()) {
            if (idleTimer != null) {
                idleTimer.stop();
                idleExecutor.remove((Runnable) idleTimer);
            }
            //start a new timer on the idle executor
            idleTimer = new IdleTimer("idle-serv-timer");
            idleExecutor.submit(idleTimer);
        }
    }

    public synchronized void stopTimer() {
        if (sEnabled && !observers.isEmpty()) {
            //stop the old timer, if there is one
            if (idleTimer != null) {
                idleTimer.stop();
                idleExecutor.remove((Runnable) idleTimer);
                idleTimer = null;
            }

            //broadcast idle stop message
            if (isIdle) {
                isIdle = false;
                Message msg = mHandler.obtainMessage(MSG_STOP);
                mHandler.sendMessage(msg);
            }
        }
    }

    public boolean isIdle() {
        if (!sEnabled)
            return true;
        else
            return isIdle;
    }

    class IdleTimer extends IoTaskExecutor.NamedTask {

        protected IdleTimer(String name) {
            super(name, 60L * 1000);// hardcode 1 min
        }

        @Override
        public void run() {
            //set idle and broadcast idle start message
            isIdle = true;
            Message msg = mHandler.obtainMessage(MSG_START);
            mHandler.sendMessage(msg);
        }
    }

    class IdleHandler extends Handler {
        IdleHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the main looper, so observer callbacks execute on the main thread; an exception
         * from one observer is logged and the loop moves on to the next.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START:
                    TraceLogger.i("[idle-serv] handle onIdleStart");
                    for (IdleObserver observer : observers) {
                        try {
                            observer.onIdleStart();
                        } catch (Exception e) {
                            //continue
                            TraceLogger.e("[idle-serv] observer onIdleStart err",e);
                        }
                    }
                    break;

                case MSG_STOP:
                    TraceLogger.i("[idle-serv] handle onIdleStop");
                    for (IdleObserver observer : observers) {
                        try {
                            observer.onIdleStop();
                        } catch (Exception e) {
                            //continue
                            TraceLogger.e("[idle-serv] observer onIdleStop err",e);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
