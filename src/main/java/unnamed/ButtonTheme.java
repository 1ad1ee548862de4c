package unnamed;

import android.support.annotation.ColorInt;
import android.support.annotation.Px;

/**
 * Colors and corner radius for a two-state button. ButtonDrawables reads each value once per
 * build.
 */
public interface ButtonTheme {
    /**
     * Returns the color filled in default state.
     */
    @ColorInt
    int getDefaultFill();

    /**
     * Returns the color filled in pressed state.
     */
    @ColorInt
    int getPressedFill();

    /**
     * Returns the text color in default state.
     */
    @ColorInt
    int getDefaultTextColor();

    /**
     * Returns the text color in pressed state.
     */
    @ColorInt
    int getPressedTextColor();

    /**
     * Returns the radius of button's corner, in pixels.
     */
    @Px
    int getCornerRadius();
}
