/*
 * Blue contrast line style in which every color, including the 0.4 alpha-fraction variants, passes
 * through ColorUtils.blendColors with white. Stroke, ripple, text and pressed background use
 * blue1, while the idle background and the pressed text use level1_contrary, so pressing swaps the
 * two. Outline colors and the no-op setters come from BaseLineStyle.
 */
package unnamed;

import android.graphics.Color;

public final class BlueContrastStyle extends BaseLineStyle {
    /** {@inheritDoc} */
    @Override
    public final int getStrokeWidth() {
        return ResourceUtils.getDimensionOffset(ResourceIds3.Dimens.dp1);
    }

    /** {@inheritDoc} */
    @Override
    public final int getStrokeColor() {
        return ColorUtils.blendColors(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_blue1_color), Color.WHITE);
    }

    /** {@inheritDoc} */
    @Override
    public final int getRippleColor() {
        return ColorUtils.blendColors(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_blue1_color), Color.WHITE);
    }

    /** {@inheritDoc} */
    @Override
    public final int getSurfaceColor() {
        // The 0.4 alpha fraction is applied to blue1 first, and that result is then blended with
        // white; reversing the order would change what the blend receives.
        return ColorUtils.blendColors(ColorUtils.withAlphaFraction(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_blue1_color), 0.4f), Color.WHITE);
    }

    /** {@inheritDoc} */
    @Override
    public final int getBackgroundColor() {
        return ColorUtils.blendColors(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_level1_contrary_color), Color.WHITE);
    }

    /** {@inheritDoc} */
    @Override
    public final int getPressedBackgroundColor() {
        return ColorUtils.blendColors(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_blue1_color), Color.WHITE);
    }

    /** {@inheritDoc} */
    @Override
    public final int getDisabledBackgroundColor() {
        // The disabled background is the idle background color at 0.4 alpha fraction, blended the
        // same way.
        return ColorUtils.blendColors(ColorUtils.withAlphaFraction(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_level1_contrary_color), 0.4f), Color.WHITE);
    }

    /** {@inheritDoc} */
    @Override
    public final int getTextColor() {
        return ColorUtils.blendColors(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_blue1_color), Color.WHITE);
    }

    /** {@inheritDoc} */
    @Override
    public final int getPressedTextColor() {
        return ColorUtils.blendColors(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_level1_contrary_color), Color.WHITE);
    }

    /** {@inheritDoc} */
    @Override
    public final int getDisabledTextColor() {
        // Disabled text follows the surface color's recipe: blue1 at 0.4, then blended with white.
        return ColorUtils.blendColors(ColorUtils.withAlphaFraction(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_blue1_color), 0.4f), Color.WHITE);
    }
}
