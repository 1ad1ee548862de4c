/*
 * Style on the fg_z1 background with a halved level4_base stroke. level4_base also gives the
 * ripple and, at 0.6 alpha fraction, the surface, while line_hard fills the pressed background.
 * Text runs level1, level2 and level3 base for idle, pressed and disabled, matching
 * HardLineBgStyle, and no color is blended with white.
 */
package unnamed;

public final class Level4BgStyle extends BaseLineStyle {
    /** {@inheritDoc} */
    @Override
    public final int getStrokeWidth() {
        // Integer division truncates, so a dp1 of 1 gives a stroke width of 0, and a dp1 of 3
        // gives 1.
        return ResourceUtils.getDimensionOffset(ResourceIds3.Dimens.dp1) / 2;
    }

    /** {@inheritDoc} */
    @Override
    public final int getStrokeColor() {
        return ResourceUtils.getColor(ResourceIds3.Colors.ui_common_level4_base_color);
    }

    /** {@inheritDoc} */
    @Override
    public final int getRippleColor() {
        return ResourceUtils.getColor(ResourceIds3.Colors.ui_common_level4_base_color);
    }

    /** {@inheritDoc} */
    @Override
    public final int getSurfaceColor() {
        return ColorUtils.withAlphaFraction(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_level4_base_color), 0.6f);
    }

    /** {@inheritDoc} */
    @Override
    public final int getBackgroundColor() {
        return ResourceUtils.getColor(ResourceIds3.Colors.ui_common_fg_z1_color);
    }

    /** {@inheritDoc} */
    @Override
    public final int getPressedBackgroundColor() {
        return ResourceUtils.getColor(ResourceIds3.Colors.ui_common_line_hard_color);
    }

    /** {@inheritDoc} */
    @Override
    public final int getDisabledBackgroundColor() {
        // The disabled background is the idle fg_z1 color at 0.6 alpha fraction.
        return ColorUtils.withAlphaFraction(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_fg_z1_color), 0.6f);
    }

    /** {@inheritDoc} */
    @Override
    public final int getTextColor() {
        return ResourceUtils.getColor(ResourceIds3.Colors.ui_common_level1_base_color);
    }

    /** {@inheritDoc} */
    @Override
    public final int getPressedTextColor() {
        return ResourceUtils.getColor(ResourceIds3.Colors.ui_common_level2_base_color);
    }

    /** {@inheritDoc} */
    @Override
    public final int getDisabledTextColor() {
        return ResourceUtils.getColor(ResourceIds3.Colors.ui_common_level3_base_color);
    }
}
