/*
 * Blue button theme: the default fill uses blue3, while the pressed fill and the default text
 * color both use blue1, each blended with white. Corner radius and pressed text color come from
 * BaseButtonTheme.
 */
package unnamed;

import android.graphics.Color;

public final class BlueButtonTheme extends BaseButtonTheme {
    /** {@inheritDoc} */
    @Override
    public final int getDefaultFill() {
        return ColorUtils.blendColors(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_blue3_color), Color.WHITE);
    }

    /** {@inheritDoc} */
    @Override
    public final int getPressedFill() {
        return ColorUtils.blendColors(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_blue1_color), Color.WHITE);
    }

    /** {@inheritDoc} */
    @Override
    public final int getDefaultTextColor() {
        return ColorUtils.blendColors(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_blue1_color), Color.WHITE);
    }
}
