package com.alibaba.doraemon.androidutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {
    /**
     * Uses densityDpi / 160, e.g. 480 dpi gives 3.0, so 300 px becomes 100 dp. No rounding is
     * applied.
     */
    public static float px2dp(Context context, float pxVal) {
        // In all four converters, a null context gives 0, and missing resources or metrics return
        // the input unchanged.
        if (context == null) {
            return 0;
        } else if (context.getResources() == null || context.getResources().getDisplayMetrics() == null) {
            return pxVal;
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        float density = metrics.densityDpi / 160.0f;
        return (pxVal / density);
    }

    public static float dp2pxFloat(Context context, float dpVal) {
        if (context == null) {
            return 0;
        } else if (context.getResources() == null || context.getResources().getDisplayMetrics() == null) {
            return dpVal;
        }

        float scale = context.getResources().getDisplayMetrics().density;
        // No rounding offset is added since the result stays a float, e.g. 10 dp at density 2.0 gives 20.0.
        return (dpVal * scale);
    }

    public static int dp2px(Context context, float dpVal) {
        if (context == null) {
            return 0;
        } else if (context.getResources() == null || context.getResources().getDisplayMetrics() == null) {
            return (int) dpVal;
        }

        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest, e.g. 10.3 dp at 1.5
        // gives 15.95, which becomes 15. Negative values truncate toward zero.
        return (int) (dpVal * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxVal) {
        if (context == null) {
            return 0;
        } else if (context.getResources() == null || context.getResources().getDisplayMetrics() == null) {
            return (int) pxVal;
        }

        final float scale = context.getResources().getDisplayMetrics().density;
        // e.g. 45 px at density 3.0 gives 15.5, which becomes 15.
        return (int) (pxVal / scale + 0.5f);
    }

    /**
     * 获取屏幕宽
     */
    public static int getScreenWidth(Context context) {
        if (context != null) {
            int width = 0;

            WindowManager wmManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            try {
                if (wmManager != null && wmManager.getDefaultDisplay() != null) {
                    wmManager.getDefaultDisplay().getMetrics(dm);
                }
                // Any exception while reading the display leaves width at 0.
                width = dm.widthPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return width;
        } else {
            return 0;
        }
    }

    /**
     * 获取屏幕高
     */
    public static int getScreenHeight(Context context) {
        if (context != null) {
            int height = 0;

            WindowManager wmManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            try {
                if (wmManager != null && wmManager.getDefaultDisplay() != null) {
                    wmManager.getDefaultDisplay().getMetrics(dm);
                }
                height = dm.heightPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return height;
        } else {
            return 0;
        }
    }

    public static int getDisplayMetricDensityDpi(Context context) {
        // 240 is returned only for a null context. With a context, dm.densityDpi is returned even
        // when no display filled dm.
        int density = 240;

        if (context != null) {
            WindowManager wmManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            if (wmManager != null && wmManager.getDefaultDisplay() != null) {
                wmManager.getDefaultDisplay().getMetrics(dm);
            }
            density = dm.densityDpi;
        }

        return density;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Activity activity) {
        int statusBarHeight = 0;
        if (activity != null) {
            Rect rect = new Rect();
            // 通过窗口可见区域获取状态栏高度
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // A zero top falls back to the system status_bar_height dimen. If that lookup fails
            // too, 0 is returned.
            if (rect.top != 0) {
                statusBarHeight = rect.top;
            } else {
                // fall back to the system status_bar_height dimen
                try {
                    int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                    if (resourceId > 0) {
                        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return statusBarHeight;
    }
}
