package unnamed;

import android.support.annotation.ColorInt;

/**
 * 主题颜色配置
 */
public interface ThemeConfig {
    /**
     * 描边宽度设置
     *
     * @param strokeWidth 描边宽度
     */
    void setStrokeWidth(int strokeWidth);

    /**
     * 可变颜色, the fill of a theme whose colour is set by the button
     *
     * @param color 颜色
     */
    void setVariableColor(@ColorInt int color);

    @ColorInt
    int getVariableColor();

    /**
     * 描边宽度
     *
     * @return 描边宽度
     */
    int getStrokeWidth();

    /**
     * 描边颜色
     *
     * @return 描边颜色
     */
    @ColorInt
    int getStrokeColor();

    /**
     * 按下颜色
     *
     * @return 按下颜色
     */
    @ColorInt
    int getRippleColor();

    /**
     * 表面颜色
     *
     * @return 表面颜色
     */
    @ColorInt
    int getSurfaceColor();

    /**
     * 背景颜色
     *
     * @return 背景颜色
     */
    @ColorInt
    int getBackgroundColor();

    /**
     * 按下时的背景颜色
     *
     * @return 按下时的背景颜色
     */
    @ColorInt
    int getPressedBackgroundColor();

    /**
     * 禁用时的背景颜色
     *
     * @return 禁用时的背景颜色
     */
    @ColorInt
    int getDisabledBackgroundColor();

    /**
     * 文字颜色
     *
     * @return 文字颜色
     */
    @ColorInt
    int getTextColor();

    /**
     * 按下时的文字颜色
     *
     * @return 按下时的文字颜色
     */
    @ColorInt
    int getPressedTextColor();

    /**
     * 禁用时的文字颜色
     *
     * @return 禁用时的文字颜色
     */
    @ColorInt
    int getDisabledTextColor();

    /**
     * 描边颜色
     *
     * @return 描边颜色
     */
    @ColorInt
    int getOutlineColor();

    /**
     * 按下时的描边颜色
     *
     * @return 按下时的描边颜色
     */
    @ColorInt
    int getPressedOutlineColor();

    /**
     * 禁用时的描边颜色
     *
     * @return 禁用时的描边颜色
     */
    @ColorInt
    int getDisabledOutlineColor();
}
