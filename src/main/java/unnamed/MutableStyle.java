/*
 * Style whose fill can be changed at run time through setVariableColor. The stored fill drives the
 * stroke, the idle background, the variable color and, blended with level6_base, the pressed
 * background, which getRippleColor reuses. Text colors come from a second field that starts as
 * white, and the surface and disabled background are white with alpha 31.
 */
package unnamed;

import android.graphics.Color;

public final class MutableStyle extends BaseLineStyle {
    // some default colors.
    private int fillColor = ResourceUtils.getColor(ResourceIds3.Colors.ui_common_blue1_color);
    /**
     * Private and never reassigned here, so idle and pressed text stay white, and disabled text is
     * white with alpha 102.
     */
    private int rippleColor = Color.WHITE;

    /** {@inheritDoc} */
    @Override
    public final int getStrokeWidth() {
        return ResourceUtils.getDimensionOffset(ResourceIds3.Dimens.dp1) / 2;
    }

    /** {@inheritDoc} */
    @Override
    public final int getStrokeColor() {
        return fillColor;
    }

    /** {@inheritDoc} */
    @Override
    public final int getRippleColor() {
        // Delegates rather than reading fillColor, so a new fill from setVariableColor changes the
        // ripple too.
        return getPressedBackgroundColor();
    }

    /** {@inheritDoc} */
    @Override
    public final int getSurfaceColor() {
        return ColorUtils.withAlpha(Color.WHITE, 31);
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
        return ColorUtils.withAlpha(Color.WHITE, 31);
    }

    /** {@inheritDoc} */
    @Override
    public final int getTextColor() {
        return rippleColor;
    }

    /** {@inheritDoc} */
    @Override
    public final int getPressedTextColor() {
        return rippleColor;
    }

    /** {@inheritDoc} */
    @Override
    public final int getDisabledTextColor() {
        return ColorUtils.withAlpha(rippleColor, 102);
    }

    /** {@inheritDoc} */
    @Override
    public final int getVariableColor() {
        return fillColor;
    }

    @Override
    public final void setVariableColor(int strokeColor) {
        fillColor = strokeColor;
    }
}
