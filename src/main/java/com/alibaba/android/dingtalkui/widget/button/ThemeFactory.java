/*
 * Maps the integer button theme from XML to a new ThemeConfig instance. Values 0 through 8 each
 * select a distinct style class, and any other value, negative or above 8, falls back to the same
 * style as 0.
 */
package com.alibaba.android.dingtalkui.widget.button;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.BlueContrastStyle;
import unnamed.BlueLineStyle;
import unnamed.BlueStateStyle;
import unnamed.HardLineBgStyle;
import unnamed.HardLineStyle;
import unnamed.Level4BgStyle;
import unnamed.Level4LineStyle;
import unnamed.MutableStyle;
import unnamed.RedLineStyle;
import unnamed.ThemeConfig;

final class ThemeFactory {

    /**
     * Retained only in source, so it adds nothing at runtime; it has no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ButtonTheme {
    }

    /**
     * A new object is built on every call, so callers such as DtButton can set its variable color
     * without affecting other buttons.
     */
    static ThemeConfig createTheme(int buttonTheme) {
        ThemeConfig themeConfig;
        switch (buttonTheme) {
            case 0:
                themeConfig = new HardLineStyle();
                break;
            case 1:
                themeConfig = new BlueContrastStyle();
                break;
            case 2:
                themeConfig = new HardLineBgStyle();
                break;
            case 3:
                themeConfig = new Level4BgStyle();
                break;
            case 4:
                themeConfig = new BlueStateStyle();
                break;
            case 5:
                themeConfig = new RedLineStyle();
                break;
            case 6:
                themeConfig = new BlueLineStyle();
                break;
            case 7:
                themeConfig = new MutableStyle();
                break;
            case 8:
                themeConfig = new Level4LineStyle();
                break;
            default:
                themeConfig = new HardLineStyle();
                break;
        }

        return themeConfig;
    }
}
