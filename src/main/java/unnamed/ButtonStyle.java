/*
 * Turns a ThemeConfig's colours and a SizeConfig's dimensions into ready-made button resources: a
 * state-dependent fill, text colours, an outline or ripple drawable, the corner radius and the
 * size fields. The constructor stores both configs and calls buildStyles once. Later changes to
 * the theme or size objects, or to the public fields that hold them, reach the getters only after
 * buildStyles runs again. On API 21 and up the press feedback is a RippleDrawable; below that it
 * is a StateListDrawable with a pressed entry. The getters return the built instances themselves,
 * not copies.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.ViewGroup;

public final class ButtonStyle {
    /**
     * 最小宽度
     */
    protected int minWidth;
    /**
     * 最小高度
     */
    protected int minHeight;
    /**
     * 最大宽度
     */
    protected int maxWidth;
    /**
     * 默认宽度
     */
    protected int width;
    /**
     * 圆角尺寸
     */
    protected int cornerRadius;
    /**
     * 背景Drawable
     */
    protected Drawable background;
    /**
     * 文字颜色
     */
    protected ColorStateList textColors;
    /**
     * 描边背景Drawable
     */
    protected Drawable rippleBackground;
    /**
     * 主题
     */
    public ThemeConfig theme;
    /**
     * 尺寸
     */
    public SizeConfig size;

    public ButtonStyle(ThemeConfig theme, SizeConfig size) {
        this.theme = theme;
        this.size = size;

        buildStyles();
    }

    /**
     * 构建样式
     */
    public final void buildStyles() {
        // 样式
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{-android.R.attr.state_enabled},
                new int[]{},
        };

        // 圆角尺寸
        int cornerRadius = size.getCornerRadius();
        // The radius is kept in a field for getCornerRadius, and the same value rounds every
        // GradientDrawable built below.
        this.cornerRadius = cornerRadius;

        // 禁用背景
        GradientDrawable disabledColorDrawable = new GradientDrawable();
        disabledColorDrawable.setCornerRadius(cornerRadius);
        disabledColorDrawable.setColor(theme.getDisabledBackgroundColor());
        // 按下背景
        GradientDrawable pressedColorDrawable = new GradientDrawable();
        pressedColorDrawable.setCornerRadius(cornerRadius);
        pressedColorDrawable.setColor(theme.getPressedBackgroundColor());
        // 正常背景
        GradientDrawable normalColorDrawable = new GradientDrawable();
        normalColorDrawable.setCornerRadius(cornerRadius);
        normalColorDrawable.setColor(theme.getBackgroundColor());

        // On API 21+ the ripple supplies the pressed colour, so the inner state list only needs
        // the disabled and default entries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList stateList = new ColorStateList(new int[][]{
                    new int[0]
            }, new int[]{
                    theme.getPressedBackgroundColor(),
            });
            StateListDrawable stateListDrawable = new StateListDrawable();
            // StateListDrawable picks the first entry whose states match. The disabled entry must
            // therefore come before the empty state set, which matches every state and acts as the
            // fallback.
            stateListDrawable.addState(states[1], disabledColorDrawable);
            stateListDrawable.addState(states[2], normalColorDrawable);
            background = new RippleDrawable(stateList, stateListDrawable, null);
        } else {
            StateListDrawable background = new StateListDrawable();
            // Below API 21 the pressed entry comes first, so a pressed view shows the pressed fill
            // before the disabled or default entry is considered.
            background.addState(states[0], pressedColorDrawable);
            background.addState(states[1], disabledColorDrawable);
            background.addState(states[2], normalColorDrawable);
            this.background = background;
        }

        // ColorStateList also takes the first matching row: the pressed text colour, then the
        // disabled one, then the default for every other state.
        textColors = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{}
                }, new int[]{theme.getPressedTextColor(), theme.getDisabledTextColor(), theme.getTextColor()}
        );

        states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{-android.R.attr.state_enabled},
                new int[]{},
        };
        cornerRadius = size.getCornerRadius();
        // The second drawable is the outline layer. On API 21+ it is a ripple with no content, so
        // it shows only the pressed outline colour while touched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList stateList = new ColorStateList(new int[][]{
                    new int[0]
            }, new int[]{theme.getPressedOutlineColor()});

            GradientDrawable mask = new GradientDrawable();
            mask.setCornerRadius(cornerRadius);
            mask.setColor(Color.WHITE);
            // The rounded mask bounds the ripple to the button shape.
            rippleBackground = new RippleDrawable(stateList, null, mask);
        } else {
            // Below API 21 the outline is a state list of filled rounded rectangles in the
            // pressed-outline, disabled-outline and outline colours, in the same pressed,
            // disabled, default order.
            disabledColorDrawable = new GradientDrawable();
            disabledColorDrawable.setCornerRadius(cornerRadius);
            disabledColorDrawable.setColor(theme.getDisabledOutlineColor());
            pressedColorDrawable = new GradientDrawable();
            pressedColorDrawable.setCornerRadius(cornerRadius);
            pressedColorDrawable.setColor(theme.getPressedOutlineColor());
            normalColorDrawable = new GradientDrawable();
            normalColorDrawable.setCornerRadius(cornerRadius);
            normalColorDrawable.setColor(theme.getOutlineColor());
            StateListDrawable background = new StateListDrawable();
            background.addState(states[0], pressedColorDrawable);
            background.addState(states[1], disabledColorDrawable);
            background.addState(states[2], normalColorDrawable);
            rippleBackground = background;
        }
        minWidth = size.getMinWidth();
        minHeight = size.getMinHeight();
        maxWidth = size.getMaxWidth();
        // isMatchParent maps to MATCH_PARENT (-1) and otherwise to WRAP_CONTENT (-2); these are
        // layout-param constants, not pixel widths.
        width = size.isMatchParent() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public final int getMinWidth() {
        return minWidth;
    }

    public final int getMinHeight() {
        return minHeight;
    }

    public final int getMaxWidth() {
        return maxWidth;
    }

    public final int getWidth() {
        return width;
    }

    public final Drawable getBackground() {
        return background;
    }

    public final ColorStateList getTextColors() {
        return textColors;
    }

    public final Drawable getRippleBackground() {
        return rippleBackground;
    }

    public final int getCornerRadius() {
        return cornerRadius;
    }

    /**
     * The size configs keep the button height in maxWidth, the text size in minHeight and the
     * horizontal padding in minWidth.
     */
    public final int getHeight() {
        return maxWidth;
    }

    public final int getTextSize() {
        return minHeight;
    }

    public final int getPaddingHorizontal() {
        return minWidth;
    }

    /**
     * The stroke width is read from the theme on each call rather than captured in buildStyles, so
     * a setStrokeWidth on the theme takes effect at once.
     */
    public final int getStrokeWidth() {
        return this.theme.getStrokeWidth();
    }
}
