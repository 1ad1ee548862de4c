/*
 * Stores the app's chosen theme name and writes it into the global resources configuration as the
 * night-mode bits. setTheme records the name first, then rewrites uiMode on the Configuration of
 * ResourceUtils.context's Resources. It remembers the first uiMode it sees so that "default" can
 * restore it. getTheme prefers a provider when one is non-null, while isDarkTheme reads only the
 * stored name. All state is static and shared by every caller.
 */
package com.alibaba.android.dingtalkui.dark;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.ResourceUtils;
import unnamed.ThemeProvider;

public final class ThemeHelper {

    private static String lightTheme = "light";
    private static String currentTheme = "light"; //默认为light
    private static ThemeProvider provider;

    /**
     * Zero means no uiMode has been captured yet; setTheme fills it the first time it reaches a
     * live configuration.
     */
    private static int defaultUiMode ;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ThemeMode {
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface DarkTheme {
    }

    public static String getTheme() {
        // Without a provider, the theme is the one setTheme last set.
        return provider != null ? provider.getTheme() : currentTheme;
    }


    /**
     * 根据主题修改全局Configuration中的夜间模式标志
     */
    public static void setTheme(@ThemeMode String theme) {
        currentTheme = theme;
        Context context = ResourceUtils.context;
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                Configuration configuration = resources.getConfiguration();
                if (configuration != null) {
                    // Captured before any change, so a later "default" restores the system's own
                    // mode rather than one this method wrote.
                    if (defaultUiMode == 0) {
                        defaultUiMode = configuration.uiMode;
                    }
                    // Clears only the night bits and keeps the UI mode type. For example, a normal
                    // phone in night mode (type 0x01 | night 0x20 = 0x21) becomes 0x01 before the
                    // new night value is ORed in.
                    int newUiMode = configuration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK;
                    switch (theme) {
                        case "light":
                            newUiMode |= Configuration.UI_MODE_NIGHT_NO;
                            break;
                        case "dark":
                            newUiMode |= Configuration.UI_MODE_NIGHT_YES;
                            break;
                        case "default":
                            // Restores the whole captured uiMode, type and night bits alike.
                            newUiMode = defaultUiMode;
                            break;
                        // Any other name leaves the night bits cleared, which is
                        // UI_MODE_NIGHT_UNDEFINED, while currentTheme still holds that name.
                        default:
                            break;
                    }
                    configuration.uiMode = newUiMode;
                    // Writes the changed Configuration back, so later lookups through these
                    // Resources resolve night-qualified values.
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                }
            }
        }

    }

    /**
     * Reads only the stored name, so it can disagree with getTheme when a provider is set.
     */
    public static boolean isDarkTheme() {
        return TextUtils.equals("dark", currentTheme);
    }


    /**
     * Masks out the type bits first, so NIGHT_NO and NIGHT_UNDEFINED both count as not night.
     */
    public static boolean isNightMode(int uiMode) {
        return (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

}
