/*
 * Filled style built around one stored fill color that starts as blue1. The idle background
 * returns it directly, the pressed background blends it with level6_base, and the disabled
 * background takes it at 0.4 alpha fraction and blends that with white. Stroke, ripple and surface
 * use level6_base, and the text colors step through level1, level3 and level2 contrary colors,
 * each blended with white.
 */
package unnamed;

import android.graphics.Color;

public final class BlueStateStyle extends BaseLineStyle {
    /**
     * Read from resources when the instance is created, so each instance holds its own value and
     * the three background getters recompute from it on every call.
     */
    private int fillColor = ResourceUtils.getColor(ResourceIds3.Colors.ui_common_blue1_color);

    /** {@inheritDoc} */
    @Override
    public final int getStrokeWidth() {
        // Integer division halves dp1 and truncates: a dp1 of 3 gives 1, and a dp1 of 1 gives 0.
        return ResourceUtils.getDimensionOffset(ResourceIds3.Dimens.dp1) / 2;
    }

    /** {@inheritDoc} */
    @Override
    public final int getStrokeColor() {
        return ResourceUtils.getColor(ResourceIds3.Colors.ui_common_level6_base_color);
    }

    /** {@inheritDoc} */
    @Override
    public final int getRippleColor() {
        return ResourceUtils.getColor(ResourceIds3.Colors.ui_common_level6_base_color);
    }

    /** {@inheritDoc} */
    @Override
    public final int getSurfaceColor() {
        return ColorUtils.withAlphaFraction(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_level6_base_color), 0.4f);
    }

    /** {@inheritDoc} */
    @Override
    public final int getBackgroundColor() {
        return fillColor;
    }

    /** {@inheritDoc} */
    @Override
    public final int getPressedBackgroundColor() {
        return ColorUtils.blendColors(fillColor, ResourceUtils.getColor(ResourceIds3.Colors.ui_common_level6_base_color));
    }

    /** {@inheritDoc} */
    @Override
    public final int getDisabledBackgroundColor() {
        return ColorUtils.blendColors(ColorUtils.withAlphaFraction(fillColor, 0.4f), Color.WHITE);
    }

    /** {@inheritDoc} */
    @Override
    public final int getTextColor() {
        return ColorUtils.blendColors(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_level1_contrary_color), Color.WHITE);
    }

    /** {@inheritDoc} */
    @Override
    public final int getPressedTextColor() {
        return ColorUtils.blendColors(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_level3_contrary_color), Color.WHITE);
    }

    /** {@inheritDoc} */
    @Override
    public final int getDisabledTextColor() {
        return ColorUtils.blendColors(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_level2_contrary_color), Color.WHITE);
    }

    /** {@inheritDoc} */
    @Override
    public final void setStrokeWidth(int color) {
        fillColor = color;
    }
}
