/*
 * Green button theme: the default fill uses green3, while the pressed fill and the default text
 * color both use green1, each blended with white. Corner radius and pressed text color come from
 * BaseButtonTheme.
 */
package unnamed;

import android.graphics.Color;

public final class GreenButtonTheme extends BaseButtonTheme {
    /** {@inheritDoc} */
    @Override
    public final int getDefaultFill() {
        return ColorUtils.blendColors(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_green3_color), Color.WHITE);
    }

    /** {@inheritDoc} */
    @Override
    public final int getPressedFill() {
        return ColorUtils.blendColors(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_green1_color), Color.WHITE);
    }

    /** {@inheritDoc} */
    @Override
    public final int getDefaultTextColor() {
        return ColorUtils.blendColors(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_green1_color), Color.WHITE);
    }
}
