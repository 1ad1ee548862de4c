/*
 * Orange button theme: the default fill uses orange3, while the pressed fill and the default text
 * color both use orange1, each blended with white. Corner radius and pressed text color come from
 * BaseButtonTheme.
 */
package unnamed;

import android.graphics.Color;

public final class OrangeButtonTheme extends BaseButtonTheme {
    /** {@inheritDoc} */
    @Override
    public final int getDefaultFill() {
        return ColorUtils.blendColors(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_orange3_color), Color.WHITE);
    }

    /** {@inheritDoc} */
    @Override
    public final int getPressedFill() {
        return ColorUtils.blendColors(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_orange1_color), Color.WHITE);
    }

    /** {@inheritDoc} */
    @Override
    public final int getDefaultTextColor() {
        return ColorUtils.blendColors(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_orange1_color), Color.WHITE);
    }
}
