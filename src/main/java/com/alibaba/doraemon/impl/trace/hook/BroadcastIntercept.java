/*
 * Swaps two private fields of the app's LocalBroadcastManager by reflection so that trace ids
 * follow local broadcasts. The pending-broadcast list becomes a PendingBroadcastsList, which tags
 * entries as they are added. The handler becomes a HandlerProxy on the same looper, which forwards
 * every message to the original handler and, after a pending-broadcast run, releases the transfer
 * reference and clears the thread's trace id.
 */
package com.alibaba.doraemon.impl.trace.hook;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.trace.TraceId;
import com.alibaba.doraemon.utils.ReflectUtils;

import java.util.ArrayList;

public class BroadcastIntercept {
    private static final String TAG = "BroadcastIntercept";

    public static void intercept(Context context) {
        injectLocalBroadcastHandler(context);
    }

    private static void injectLocalBroadcastHandler(Context context) {
        try {
            //给LocalBroadcast列表添加代理对象
            ArrayList list = (ArrayList) ReflectUtils.getProperty(LocalBroadcastManager.getInstance(context), "mPendingBroadcasts");
            // Entries already pending are copied into the replacement so none are lost.
            PendingBroadcastsList proxyList = new PendingBroadcastsList();
            proxyList.addAll(list);
            ReflectUtils.setProperty(LocalBroadcastManager.getInstance(context), "mPendingBroadcasts", proxyList);
            //给LocalBroadcast Handler添加代理对象
            Handler handler = (Handler) ReflectUtils.getProperty(LocalBroadcastManager.getInstance(context), "mHandler");
            HandlerProxy proxyHandler = new HandlerProxy(handler);
            ReflectUtils.setProperty(LocalBroadcastManager.getInstance(context), "mHandler", proxyHandler);
        } catch (NoSuchFieldException e) {
            // A missing or inaccessible field only prints the error; any field swapped before the
            // failure stays swapped.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 代理LocalBroadcastManager Handler
     */
    static class HandlerProxy extends Handler {
        static final int MSG_EXEC_PENDING_BROADCASTS = 1;
        private Handler mRealHandler;

        public HandlerProxy(Handler handler) {
            // Built on the real handler's looper, so messages are still handled on the same thread
            // as before.
            super(handler.getLooper());
            this.mRealHandler = handler;
        }

        @Override
        public void handleMessage(Message msg) {
            synchronized (this) {
                if (null != mRealHandler) {
                    // Outside debug mode, exceptions from the real handler are printed and
                    // swallowed so the cleanup below still runs; in debug mode they propagate.
                    if (Doraemon.MODE_DEBUG != Doraemon.getRunningMode()) {
                        try {
                            mRealHandler.dispatchMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        mRealHandler.dispatchMessage(msg);
                    }

                    // After the pending broadcasts are delivered, a trace id still bound to this
                    // thread has its transfer count lowered, the counterpart of the increment in
                    // PendingBroadcastsList.add. The binding is then removed so it doesn't carry
                    // into later messages.
                    if (msg.what == MSG_EXEC_PENDING_BROADCASTS) {
                        String traceId = TraceId.getThreadTraceId();
                        if (!TextUtils.isEmpty(traceId)) {
                            TraceId.getTraceIdRef(traceId, "h").decTransferRef();

                            TraceId.setThreadTraceId(null);
                        }
                    }
                }
            }
        }
    }
}
