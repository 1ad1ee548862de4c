/*
 * Neutral button theme: the default fill uses content_fg_color_alpha_8, the pressed fill uses
 * level2_base, and the default text uses content_fg_color_alpha_56, each blended with white.
 * Corner radius and pressed text color come from BaseButtonTheme.
 */
package unnamed;

import android.graphics.Color;

public final class NeutralButtonTheme extends BaseButtonTheme {
    /** {@inheritDoc} */
    @Override
    public final int getDefaultFill() {
        return ColorUtils.blendColors(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_content_fg_color_alpha_8), Color.WHITE);
    }

    /** {@inheritDoc} */
    @Override
    public final int getPressedFill() {
        return ColorUtils.blendColors(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_level2_base_color), Color.WHITE);
    }

    /** {@inheritDoc} */
    @Override
    public final int getDefaultTextColor() {
        return ColorUtils.blendColors(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_content_fg_color_alpha_56), Color.WHITE);
    }
}
