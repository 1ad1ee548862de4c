/*
 * Dynamic-proxy handler placed in front of an activity manager object so that trace ids travel
 * with system broadcasts. Calls named broadcastIntent get the calling thread's trace id added to
 * their Intent as an extra. Calls named registerReceiver have the receiver dispatcher's handler
 * replaced by a HandlerReceiverProxy. That proxy reads the extra back from the delivery runnable's
 * intent, binds it to the thread while the runnable is wrapped with TraceIdTransmitter, and then
 * clears it. Reflected fields are cached in statics after the first lookup.
 */
package com.alibaba.doraemon.impl.trace.hook;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.impl.trace.TraceId;
import com.alibaba.doraemon.impl.trace.TraceIdTransmitter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class IActivityManagerMaid implements InvocationHandler {
    private static final String TAG = "IActivityManagerMaind";

    private Object mDelegate;

    public IActivityManagerMaid(Object delegate) {
        super();
        this.mDelegate = delegate;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws InvocationTargetException, IllegalAccessException {
        // All calls through this handler are serialized on it.
        synchronized (this) {
            // equals is answered without the delegate: two proxies are equal when their invocation
            // handlers are equal, and a non-proxy argument is never equal.
            if ("equals".equals(method.getName())) {
                boolean equal = false;
                if (Proxy.isProxyClass(args[0].getClass())) {
                    equal = Proxy.getInvocationHandler(proxy).equals(Proxy.getInvocationHandler(args[0]));
                }
                return equal;
            } else {
                // With no delegate, every other call returns null without touching its arguments.
                if (null == mDelegate) {
                    return null;
                } else {
                    if ("broadcastIntent".equals(method.getName())) {
                        // The intent is expected at index 1; if it isn't there, this is logged and
                        // the call goes through untouched. No extra is added when the thread has
                        // no trace id.
                        if (args[1] instanceof Intent) {
                            DoraemonLog.d(TAG, "args[1] is a intent !");
                            //给intent添加特殊标志位，支持Trace2
                            Intent intent = (Intent) args[1];
                            String traceId = TraceId.getThreadTraceId();
                            if (!TextUtils.isEmpty(traceId)) {
                                intent.putExtra("com.alibaba.doraemon.TRACEID", traceId);
                            }
                        } else {
                            DoraemonLog.e(TAG, "args[1] is not a intent !");
                        }
                    } else if ("registerReceiver".equals(method.getName())) {
                        // 替换ReceiverDispatcher的mActivityThread
                        try {
                            // Lookups run once and are cached. args[2] is the receiver object,
                            // whose mDispatcher field holds a WeakReference to its dispatcher;
                            // that dispatcher's mActivityThread field holds the Handler that
                            // delivers broadcasts.
                            if (null == sInnerReceiver_mDispatcher) {
                                sInnerReceiver_mDispatcher = args[2].getClass().getDeclaredField("mDispatcher");
                                sInnerReceiver_mDispatcher.setAccessible(true);
                            }
                            if (null != sInnerReceiver_mDispatcher && null == sReceiverDispatcher_mActivityThread && null != args[2]) {
                                sReceiverDispatcher_mActivityThread = ((WeakReference) sInnerReceiver_mDispatcher.get(args[2])).get().getClass()
                                        .getDeclaredField("mActivityThread");
                                sReceiverDispatcher_mActivityThread.setAccessible(true);
                            }
                            // Each registration gets its own proxy wrapping that dispatcher's
                            // Handler on the main looper. Any failure is logged and registration
                            // continues normally.
                            if (null != sInnerReceiver_mDispatcher && null != sReceiverDispatcher_mActivityThread && null != args[2]) {
                                Object object = ((WeakReference) sInnerReceiver_mDispatcher.get(args[2])).get();
                                Handler mActivityThread = (Handler) sReceiverDispatcher_mActivityThread.get(object);

                                HandlerReceiverProxy handlerReceiverProxy = new HandlerReceiverProxy(mActivityThread, Looper.getMainLooper());
                                sReceiverDispatcher_mActivityThread.set(object, handlerReceiverProxy);
                            }
                        } catch (Exception e) {
                            DoraemonLog.e("IActivityManagerMaid", "exception==>" + e.getMessage());
                        }
                    }

                    // The real call always runs after the hooks, and exceptions from Method.invoke
                    // propagate out of this handler.
                    return method.invoke(mDelegate, args);
                }
            }
        }
    }

    /**
     * 用来替换ReceiverDispatcher的mActivityThread
     */
    private static Field sInnerReceiver_mDispatcher;
    /**
     * Set during the first registerReceiver call and reused for every later receiver.
     */
    private static Field sReceiverDispatcher_mActivityThread;
    /**
     * 用来获取Runnable中存在的intent中的traceId
     */
    private static Field sArgs_mCurIntent;

    /**
     * 代理ReceiverDispatcher的mActivityThread
     */
    class HandlerReceiverProxy extends Handler {
        /**
         * The dispatcher's original Handler; wrapped runnables are posted to it when it is
         * present.
         */
        private Handler mRealHandler;

        public HandlerReceiverProxy(Handler handler, Looper looper) {
            super(looper);
            this.mRealHandler = handler;
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            // Expects the message callback to be a runnable that holds the delivered Intent in
            // mCurIntent. Its trace id extra is bound to the thread only while the runnable is
            // wrapped, and is cleared in finally. With a real handler, the wrapped runnable is
            // posted to it at once; otherwise a new message carrying the wrapped runnable is
            // queued here at uptimeMillis. Only reflection failures fall back to sending the
            // original message unchanged.
            try {
                final Runnable runnable = msg.getCallback();
                //读取args的mCurIntent
                if (null == sArgs_mCurIntent) {
                    sArgs_mCurIntent = runnable.getClass().getDeclaredField("mCurIntent");
                    sArgs_mCurIntent.setAccessible(true);
                }
                if (null != sArgs_mCurIntent) {
                    String traceId = ((Intent) sArgs_mCurIntent.get(runnable)).getStringExtra("com.alibaba.doraemon.TRACEID");
                    TraceId.setThreadTraceId(traceId);
                }
                if (null == mRealHandler) {
                    return super.sendMessageAtTime(Message.obtain(mRealHandler, TraceIdTransmitter.wrapRunnable(runnable)), uptimeMillis);
                } else {
                    return mRealHandler.post(TraceIdTransmitter.wrapRunnable(runnable));
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } finally {
                TraceId.setThreadTraceId(null);
            }
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    }
}
