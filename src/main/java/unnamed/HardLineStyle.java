/*
 * Filled blue style with a halved line_hard stroke. blue1 fills the idle and pressed backgrounds
 * and blue2 the disabled one, with white1 text when idle and white2 when pressed or disabled.
 * Ripple and stroke share line_hard, the surface uses it at 0.4 alpha fraction, and every color
 * comes straight from resources.
 */
package unnamed;

public final class HardLineStyle extends BaseLineStyle {
    /** {@inheritDoc} */
    @Override
    public final int getStrokeWidth() {
        // Integer division truncates: a dp1 of 3 gives 1, and a dp1 of 1 gives 0.
        return ResourceUtils.getDimensionOffset(ResourceIds3.Dimens.dp1) / 2;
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
        return ColorUtils.withAlphaFraction(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_line_hard_color), 0.4f);
    }

    /** {@inheritDoc} */
    @Override
    public final int getBackgroundColor() {
        return ResourceUtils.getColor(ResourceIds3.Colors.ui_common_blue1_color);
    }

    /** {@inheritDoc} */
    @Override
    public final int getPressedBackgroundColor() {
        // The pressed background is the same blue1 as the idle one, so among these getters only
        // the text color changes between idle and pressed.
        return ResourceUtils.getColor(ResourceIds3.Colors.ui_common_blue1_color);
    }

    /** {@inheritDoc} */
    @Override
    public final int getDisabledBackgroundColor() {
        return ResourceUtils.getColor(ResourceIds3.Colors.ui_common_blue2_color);
    }

    /** {@inheritDoc} */
    @Override
    public final int getTextColor() {
        return ResourceUtils.getColor(ResourceIds3.Colors.ui_common_white1_color);
    }

    /** {@inheritDoc} */
    @Override
    public final int getPressedTextColor() {
        return ResourceUtils.getColor(ResourceIds3.Colors.ui_common_white2_color);
    }

    /** {@inheritDoc} */
    @Override
    public final int getDisabledTextColor() {
        return ResourceUtils.getColor(ResourceIds3.Colors.ui_common_white2_color);
    }
}
