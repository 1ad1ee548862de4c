/*
 * Outlined style with a full dp1 level4_base stroke and transparent idle and disabled backgrounds.
 * level4_base also gives the ripple and, at 0.4 alpha fraction, the surface, and line_hard fills
 * the pressed background. Text runs level1, level2 and level3 base by state, all taken straight
 * from resources.
 */
package unnamed;

import android.graphics.Color;

public final class Level4LineStyle extends BaseLineStyle {
    /** {@inheritDoc} */
    @Override
    public final int getStrokeWidth() {
        return ResourceUtils.getDimensionOffset(ResourceIds3.Dimens.dp1);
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
        // Uses 0.4 here, while Level4BgStyle uses 0.6 for the same color.
        return ColorUtils.withAlphaFraction(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_level4_base_color), 0.4f);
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
        // The pressed background, line_hard, matches BaseLineStyle's pressed outline color.
        return ResourceUtils.getColor(ResourceIds3.Colors.ui_common_line_hard_color);
    }

    /** {@inheritDoc} */
    @Override
    public final int getDisabledBackgroundColor() {
        return Color.TRANSPARENT;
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
