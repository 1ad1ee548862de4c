/*
 * Reads strings, colours, dimensions and drawables through a static context that must be assigned
 * first. Without it each getter returns null or 0 instead of throwing. Colour and drawable lookups
 * first call syncNightMode. syncNightMode reapplies ThemeHelper's current theme when its dark flag
 * disagrees with the night bit of the configuration's uiMode.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alibaba.android.dingtalkui.dark.ThemeHelper;

/**
 * 资源获取工具类
 */
public final class ResourceUtils {
    /**
     * 应用Context
     */
    public static Context context;

    /**
     * 获取字符串
     *
     * @param strRes 字符串ID
     * @return 字符串
     */
    public static String getString(int strRes) {
        return context != null ? context.getString(strRes) : null;
    }

    /**
     * 获取color
     *
     * @param colorRes 颜色ID
     * @return 颜色值
     */
    @SuppressWarnings("deprecation")
    public static int getColor(int colorRes) {
        if (context == null || context.getResources() == null) {
            return 0;
        }
        syncNightMode();
        return context.getResources().getColor(colorRes);
    }

    /**
     * 获取尺寸
     *
     * @param dimRes 尺寸ID
     * @return Dimension
     */
    public static int getDimensionOffset(int dimRes) {
        if (context == null || context.getResources() == null) {
            return 0;
        }
        // The pixel size is truncated, not rounded: 18dp at density 2.625 is 47.25px, which gives
        // 47.
        return context.getResources().getDimensionPixelOffset(dimRes);
    }

    /**
     * 获取Drawable
     *
     * @param drawableRes Drawable Id
     * @return Drawable
     */
    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(int drawableRes) {
        if (context == null || context.getResources() == null) {
            return null;
        }
        syncNightMode();
        return context.getResources().getDrawable(drawableRes);
    }

    /**
     * 尝试同步夜间模式状态
     */
    private static void syncNightMode() {
        try {
            if (context != null && context.getResources() != null && context.getResources().getConfiguration() != null) {
                int uiMode = context.getResources().getConfiguration().uiMode;
                boolean appMode = ThemeHelper.isDarkTheme();
                boolean systemMode = ThemeHelper.isNightMode(uiMode);
                if (appMode != systemMode) {
                    // Any exception here is swallowed, so the resource lookup that follows still
                    // runs.
                    ThemeHelper.setTheme(ThemeHelper.getTheme());
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
