/*
 * Spec whose text color is blue1 blended with white; spacing comes from BaseSpec.
 */
package unnamed;

import android.graphics.Color;

public final class BlueSpec extends BaseSpec {
    /** {@inheritDoc} */
    @Override
    public final int getTextColor() {
        return ColorUtils.blendColors(ResourceUtils.getColor(ResourceIds3.Colors.ui_common_blue1_color), Color.WHITE);
    }
}
