/*
 * Spec whose text color is level2_base blended with white; spacing comes from BaseSpec.
 */
package unnamed;

import android.graphics.Color;

public final class Level2Spec extends BaseSpec {
    @Override
    public final int getTextColor() {
        return ColorUtils.blendColors(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_level2_base_color), Color.WHITE);
    }
}
