package com.alibaba.doraemon.androidutils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast工具类，提供了一个显示ToastView的显示入口。
 */
@Deprecated
public class ToastUtils {
    private final static String CLASS_NAME_NOTIFICATION_MANAGER = "android.app.INotificationManager";
    private final static String FIELD_NAME_TOAST_SERVICE = "sService";
    private final static String METHOD_NAME_TOAST_GET_SERVICE = "getService";
    private final static String METHOD_NAME_ENQUEUE_TOAST = "enqueueToast";
    private final static String METHOD_NAME_ENQUEUE_TOAST_EX = "enqueueToastEx";

    /**
     * Sentinel: -1 leaves the Toast's default position, and the offsets are ignored.
     */
    private static final int TOAST_DEFAULT_GRAVITY = -1;

    /**
     * Text shown most recently. The same text again is dropped until the 2 s reset clears this
     * field. It is only touched on the main thread.
     */
    private static String sLastText;
    private static Object sNotificationManagerProxy;

    /**
     * @param context            上下文Context
     * @param content            所显示的文案
     */
    public static void show(final Context context, final String content) {
        if (context != null && !TextUtils.isEmpty(content)) {
            show(context, content, TOAST_DEFAULT_GRAVITY, 0, 0, Toast.LENGTH_SHORT);
        }
    }

    /**
     * @param context            上下文Context
     * @param content            所显示的文案
     * @param gravity            Toast显示的位置，如Gravity.CENTER，-1表示使用默认位置
     * @param offsetX            X方向偏移
     * @param offsetY            Y方向偏移
     */
    public static void show(final Context context, final String content, final int gravity, final int offsetX,
                            final int offsetY, final int duration) {
        if (context != null && !TextUtils.isEmpty(content)) {
            // Off the main thread, the show is posted to the main looper, so it runs later and in
            // order.
            if (HandlerUtils.isMainThread()) {
                showInternal(context, content, gravity, offsetX, offsetY, duration);
            } else {
                HandlerUtils.getMainLooperHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showInternal(context, content, gravity, offsetX, offsetY, duration);
                    }
                });
            }
        }
    }

    private static void showInternal(final Context context, final String content, final int gravity, final int offsetX,
                                     final int offsetY, final int duration) {
        // e.g. "A" at 0 s shows, and "A" at 1 s is dropped. "B" at 1.5 s shows, but the 2 s reset
        // from "A" clears sLastText, so "B" at 2.1 s shows again.
        if (!TextUtils.equals(content, sLastText)) {
            // 记录上一次显示的文本
            sLastText = content;
            showNormalToast(context, content, gravity, offsetX, offsetY, duration);

            // 2s之后重置
            HandlerUtils.getMainLooperHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sLastText = "";
                }
            }, 2000L);
        }
    }

    private static void showNormalToast(final Context context, String content, int gravity, int offsetX, int offsetY,
                                        int duration) {
        final Toast toast = Toast.makeText(context, content, duration);
        if (TOAST_DEFAULT_GRAVITY != gravity) {
            toast.setGravity(gravity, offsetX, offsetY);
        }

        // Failures from show are logged and not rethrown.
        try {
            toast.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
