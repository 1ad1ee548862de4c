/*
 * Background style on the bg color with a full dp1 line_hard stroke. line_hard also supplies the
 * ripple and the pressed background, and text steps through level1, level2 and level3 base for
 * idle, pressed and disabled. Nothing is blended with white, and both reduced colors use a 0.6
 * alpha fraction rather than the 0.4 used by the blue styles.
 */
package unnamed;

public final class HardLineBgStyle extends BaseLineStyle {
    /** {@inheritDoc} */
    @Override
    public final int getStrokeWidth() {
        // Unlike HardLineStyle, this stroke is the full dp1 value, not halved.
        return ResourceUtils.getDimensionOffset(ResourceIds3.Dimens.dp1);
    }

    /** {@inheritDoc} */
    @Override
    public final int getStrokeColor() {
        return ResourceUtils.getColor(ResourceIds3.Colors.ui_common_line_hard_color);
    }

    /** {@inheritDoc} */
    @Override
    public final int getRippleColor() {
        return ResourceUtils.getColor(ResourceIds3.Colors.ui_common_line_hard_color);
    }

    /** {@inheritDoc} */
    @Override
    public final int getSurfaceColor() {
        return ColorUtils.withAlphaFraction(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_line_hard_color), 0.6f);
    }

    /** {@inheritDoc} */
    @Override
    public final int getBackgroundColor() {
        return ResourceUtils.getColor(ResourceIds3.Colors.ui_common_bg_color);
    }

    /** {@inheritDoc} */
    @Override
    public final int getPressedBackgroundColor() {
        return ResourceUtils.getColor(ResourceIds3.Colors.ui_common_line_hard_color);
    }

    /** {@inheritDoc} */
    @Override
    public final int getDisabledBackgroundColor() {
        // The disabled background is the idle bg color at 0.6 alpha fraction, the same fraction as
        // the surface color.
        return ColorUtils.withAlphaFraction(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_bg_color), 0.6f);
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
