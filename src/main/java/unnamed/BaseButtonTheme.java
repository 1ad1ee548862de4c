/*
 * Gives every button theme one shared corner radius, resolved once when the class initializes, and
 * a pressed text color built from level1_contrary blended with white.
 */
package unnamed;

import android.graphics.Color;

abstract class BaseButtonTheme implements ButtonTheme {
    private static final int defaultStrokeWidth = ResourceUtils.getDimensionOffset(ResourceIds3.Dimens.dp3);

    /** {@inheritDoc} */
    @Override
    public int getCornerRadius() {
        return defaultStrokeWidth;
    }

    /** {@inheritDoc} */
    @Override
    public int getPressedTextColor() {
        return ColorUtils.blendColors(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_level1_contrary_color), Color.WHITE);
    }
}
