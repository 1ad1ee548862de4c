/*
 * Wraps a Runnable in a Message so that running it notifies registered lifecycle listeners before
 * and after execution and, when the wrapped runnable is null, hands the message to its target
 * Handler instead. obtainMessage builds the MessageRunnable, obtains a pooled Message whose
 * callback is that wrapper, binds the message back into the wrapper, and fires listener callbacks.
 * The listener list is one static copy-on-write list shared by obtainMessage and run. Reflective
 * handles on Handler.mCallback and Message.callback, looked up once when the class loads, drive
 * the fallback dispatch in run.
 */
package com.alibaba.doraemon.utils;

import android.os.Handler;
import android.os.Message;
import android.os.Trace;
import android.util.Log;

import com.alibaba.doraemon.DoraemonLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageUtils {
    private static final String TAG = "MessageUtils";

    /**
     * Handle on Handler's private mCallback; it stays null if the lookup fails, and run then skips
     * the path that reads it.
     */
    private static Field sHandlerCallbackField = null;
    /**
     * Handle on Message.callback, used to clear the wrapper from the message before
     * dispatchMessage so that dispatch does not route back into run.
     */
    private static Field sMessageCallbackFiled = null;

    static {
        try {
            sHandlerCallbackField = Handler.class.getDeclaredField("mCallback");
            sHandlerCallbackField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        try {
            sMessageCallbackFiled = Message.class.getDeclaredField("callback");
            sMessageCallbackFiled.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Message.obtain with a null handler leaves the target null, so the caller must set a target
     * before sending; bindMessage runs before any listener sees the message.
     */
    public static Message obtainMessage(final Runnable runnable) {
        final MessageRunnable messageRunnable = new MessageRunnable(runnable);
        Message msg = Message.obtain(null, messageRunnable);
        messageRunnable.bindMessage(msg);

        // Every listener gets onMessageRecycled for the new message, and only then does each get
        // onMessageSend.
        for (MessageLifeCycleListener listener : sListeners) {
            listener.onMessageRecycled(msg);
        }

        for (MessageLifeCycleListener listener : sListeners) {
            listener.onMessageSend(msg);
        }

        return msg;
    }

    public interface MessageLifeCycleListener {
        void onMessageSend(Message msg);

        void onMessageRecycled(Message msg);

        void onMessageBeforeExe(Message msg);

        void onMessageAfterExe(Message msg);
    }

    /**
     * Copy-on-write lets listeners register or unregister while run iterates, without
     * ConcurrentModificationException; duplicates are kept, so a listener added twice is called
     * twice.
     */
    private static List<MessageLifeCycleListener> sListeners = new CopyOnWriteArrayList<MessageLifeCycleListener>();

    public static void regMessageExeListener(MessageLifeCycleListener listener) {
        sListeners.add(listener);
    }

    public static void unRegMessageExeListener(MessageLifeCycleListener listener) {
        sListeners.remove(listener);
    }

    static class MessageRunnable implements Runnable {

        private Runnable mRunnable;
        private Message mMessage;

        MessageRunnable(Runnable runnable) {
            mRunnable = runnable;
        }

        /**
         * Must be called before run when the wrapped runnable is null; otherwise run logs an error
         * and returns, though the finally block still calls onMessageAfterExe with a null message.
         */
        public void bindMessage(Message msg) {
            mMessage = msg;
        }

        @Override
        public void run() {
            DoraemonLog.d(TAG, "MessageRunnable run !");

            for (MessageLifeCycleListener listener : sListeners) {
                listener.onMessageBeforeExe(mMessage);
            }

            // Records whether beginSection ran, so the finally block calls endSection only to
            // close a section this call opened; Trace needs API 18.
            boolean traceStarted = false;
            try {
                if (mRunnable != null) {
                    if (android.os.Build.VERSION.SDK_INT >= 18) {
                        String name = mRunnable.getClass().getName();
                        Trace.beginSection(name);
                        traceStarted = true;
                    }

                    mRunnable.run();
                } else {
                    if (mMessage == null) {
                        Log.e(TAG,"message runnable is not binded with message");
                        return;
                    }

                    // With no target there is nothing to deliver to, so the method returns;
                    // after-exe listeners still fire.
                    Handler target = mMessage.getTarget();

                    if (target == null) {
                        return;
                    }

                    if (android.os.Build.VERSION.SDK_INT >= 18) {
                        Trace.beginSection(target.getClass().getName() + "/"
                                + mMessage.what);
                        traceStarted = true;
                    }

                    // Prefers the Handler.Callback over handleMessage; the callback's boolean
                    // result is ignored, so handleMessage is not also called when the callback
                    // declines.
                    if (sHandlerCallbackField != null) {
                        try {
                            Handler.Callback callback = (Handler.Callback) sHandlerCallbackField
                                    .get(target);

                            if (callback != null) {
                                callback.handleMessage(mMessage);
                            } else {
                                target.handleMessage(mMessage);
                            }

                            // Skips the dispatchMessage fallback below; the finally block still
                            // closes the trace section and notifies listeners.
                            return;
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }

                    // Reached only when the mCallback handle is missing or reading it failed.
                    if (sMessageCallbackFiled != null) {
                        try {
                            sMessageCallbackFiled.set(mMessage, null);
                            target.dispatchMessage(mMessage);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }

                }
            } finally {
                if (traceStarted) {
                    Trace.endSection();
                }

                for (MessageLifeCycleListener listener : sListeners) {
                    listener.onMessageAfterExe(mMessage);
                }
            }
        }

    }

}
