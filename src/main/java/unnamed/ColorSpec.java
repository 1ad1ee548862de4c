package unnamed;

import android.support.annotation.ColorInt;

/**
 * Supplies a spacing value and a text color. BaseSpec fixes the spacing.
 */
public interface ColorSpec {
    int getSpacing();

    /**
     * Returns the text color.
     */
    @ColorInt
    int getTextColor();
}
