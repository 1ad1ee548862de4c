/*
 * Outlined blue style taken straight from resources with no blending. blue1 supplies the stroke,
 * ripple, pressed background and idle and pressed text, the idle and disabled backgrounds are
 * transparent, and the surface and disabled text use blue1 at 0.4 alpha fraction.
 */
package unnamed;

import android.graphics.Color;

public final class BlueLineStyle extends BaseLineStyle {
    /** {@inheritDoc} */
    @Override
    public final int getStrokeWidth() {
        // A full dp1 stroke, not the halved value used by BlueStateStyle and HardLineStyle.
        return ResourceUtils.getDimensionOffset(ResourceIds3.Dimens.dp1);
    }

    /** {@inheritDoc} */
    @Override
    public final int getStrokeColor() {
        return ResourceUtils.getColor(ResourceIds3.Colors.ui_common_blue1_color);
    }

    /** {@inheritDoc} */
    @Override
    public final int getRippleColor() {
        return ResourceUtils.getColor(ResourceIds3.Colors.ui_common_blue1_color);
    }

    /** {@inheritDoc} */
    @Override
    public final int getSurfaceColor() {
        return ColorUtils.withAlphaFraction(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_blue1_color), 0.4f);
    }

    /** {@inheritDoc} */
    @Override
    public final int getBackgroundColor() {
        // Being transparent here also makes BaseLineStyle.getVariableColor return transparent for
        // this style.
        return Color.TRANSPARENT;
    }

    /** {@inheritDoc} */
    @Override
    public final int getPressedBackgroundColor() {
        return ResourceUtils.getColor(ResourceIds3.Colors.ui_common_blue1_color);
    }

    /** {@inheritDoc} */
    @Override
    public final int getDisabledBackgroundColor() {
        return Color.TRANSPARENT;
    }

    /** {@inheritDoc} */
    @Override
    public final int getTextColor() {
        return ResourceUtils.getColor(ResourceIds3.Colors.ui_common_blue1_color);
    }

    /** {@inheritDoc} */
    @Override
    public final int getPressedTextColor() {
        return ResourceUtils.getColor(ResourceIds3.Colors.ui_common_blue1_color);
    }

    /** {@inheritDoc} */
    @Override
    public final int getDisabledTextColor() {
        // Disabled text reuses the surface color's recipe, blue1 at 0.4 alpha fraction.
        return ColorUtils.withAlphaFraction(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_blue1_color), 0.4f);
    }
}
