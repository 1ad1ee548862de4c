package com.alibaba.doraemon.androidutils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.Toast;

import com.alibaba.android.dingtalk.config.base.ConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.ConfigKey;
import com.alibaba.doraemon.Doraemon;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;


@SuppressLint("PrivateApi,DiscouragedPrivateApi")
public class ToastHookManager {
    private final static String CLASS_NAME_NOTIFICATION_MANAGER = "android.app.INotificationManager";
    private final static String FIELD_NAME_TOAST_SERVICE = "sService";
    private final static String METHOD_NAME_TOAST_GET_SERVICE = "getService";
    private final static String METHOD_NAME_ENQUEUE_TOAST = "enqueueToast";
    private final static String METHOD_NAME_ENQUEUE_TOAST_EX = "enqueueToastEx";
    private final static String PKG_ANDROID = "android";

    private boolean mIsNotificationsEnabled = true;
    private boolean mIsInited;

    private ToastHookManager() {
    }

    public static ToastHookManager getInstance() {
        // The holder class creates the instance lazily and once, on the first getInstance call.
        return Holder.INSTANCE;
    }

    /**
     * Runs once only. mIsInited is set before the work, so a failure is not retried.
     */
    public synchronized void init() {
        if (mIsInited) {
            return;
        }

        mIsInited = true;

        try {
            // Notification state is read once here. The proxy never sees later changes.
            mIsNotificationsEnabled = NotificationManagerCompat.from(Doraemon.getContext()).areNotificationsEnabled();
            hookGlobalToast();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Below Android 10, replaces Toast's notification service with a proxy.
     */
    private void hookGlobalToast() throws Throwable {
        // From API 29 on, nothing is hooked; init only records the notification state.
        if (Build.VERSION.SDK_INT >= 29) {
            return;
        }

        // config lookup, result unused
        ConfigInterface.getInstance().getConfig(ConfigKey.HOOK_GLOBAL_TOAST);

        // to rewrite the Toast method
        Method getServiceMethod = Toast.class.getDeclaredMethod(METHOD_NAME_TOAST_GET_SERVICE);
        getServiceMethod.setAccessible(true);

        // The real service must be fetched before sService is replaced, because the proxy forwards
        // every call to this instance.
        final Object iNotificationManager = getServiceMethod.invoke(null);

        Class iNotificationManagerCls = Class.forName(CLASS_NAME_NOTIFICATION_MANAGER);
        Object iNotificationManagerProxy = Proxy.newProxyInstance(Toast.class.getClassLoader(), new Class[]{iNotificationManagerCls}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Arguments are rewritten before forwarding. A forwarding failure is logged and
                // null returned.
                replacePackageName(method, args);
                replaceWithTryCatchHandler(args);

                Object result = null;
                try {
                    result = method.invoke(iNotificationManager, args);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                return result;
            }
        });

        Field sServiceFiled = Toast.class.getDeclaredField(FIELD_NAME_TOAST_SERVICE);
        sServiceFiled.setAccessible(true);
        sServiceFiled.set(null, iNotificationManagerProxy);
    }

    /**
     * Only for enqueueToast and enqueueToastEx, and only when notifications were off at init:
     * args[0] becomes "android".
     */
    private void replacePackageName(Method method, Object[] args) {
        try {
            // 主要修改包名为android,绕过系统禁用策略
            if (!mIsNotificationsEnabled &&
                    (METHOD_NAME_ENQUEUE_TOAST.equals(method.getName()) || METHOD_NAME_ENQUEUE_TOAST_EX.equals(method.getName()))) {
                args[0] = PKG_ANDROID;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Below API 26, args[1] is taken as the TN object and its mHandler is wrapped. A reflective
     * failure is logged and the call goes ahead unwrapped.
     */
    private void replaceWithTryCatchHandler(Object[] args) {
        // wrap the TN handler so exceptions in dispatchMessage are caught
        if (Build.VERSION.SDK_INT < 26) {
            try {
                Object tn = args[1];
                Field mHandlerField = tn.getClass().getDeclaredField("mHandler");
                mHandlerField.setAccessible(true);

                Handler handler = (Handler) mHandlerField.get(tn);
                mHandlerField.set(tn, new tryCatchHandler(handler));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    static class Holder {
        private final static ToastHookManager INSTANCE = new ToastHookManager();

        private Holder() {
        }
    }

    /**
     * Forwards to the wrapped handler and logs exceptions from dispatch instead of letting them
     * reach the looper. A null delegate makes each message a no-op.
     */
    static class tryCatchHandler extends Handler {
        private Handler mHandler;

        tryCatchHandler(Handler impl) {
            mHandler = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                if (mHandler != null) {
                    mHandler.dispatchMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (mHandler != null) {
                mHandler.handleMessage(msg);
            }
        }
    }
}
