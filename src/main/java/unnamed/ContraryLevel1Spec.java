/*
 * Spec whose text color is level1_contrary blended with white; spacing comes from BaseSpec.
 */
package unnamed;

import android.graphics.Color;

public final class ContraryLevel1Spec extends BaseSpec {
    @Override
    public final int getTextColor() {
        return ColorUtils.blendColors(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_level1_contrary_color), Color.WHITE);
    }
}
