/*
 * Base for ThemeConfig styles. Outline colors default to transparent except when pressed, the
 * stroke-width and variable-color setters do nothing, and the variable color falls back to the
 * subclass's background color.
 */
package unnamed;

import android.graphics.Color;

abstract class BaseLineStyle implements ThemeConfig {
    /** {@inheritDoc} */
    @Override
    public int getOutlineColor() {
        return Color.TRANSPARENT; // by default.
    }

    /** {@inheritDoc} */
    @Override
    public int getPressedOutlineColor() {
        return ResourceUtils.getColor(ResourceIds3.Colors.ui_common_line_hard_color); // by default.
    }

    /** {@inheritDoc} */
    @Override
    public int getDisabledOutlineColor() {
        return Color.TRANSPARENT; // by default.
    }

    /** {@inheritDoc} */
    @Override
    public void setStrokeWidth(int strokeWidth) {
        //Nothing
    }

    /** {@inheritDoc} */
    @Override
    public void setVariableColor(int color) {
        //Nothing
    }

    /** {@inheritDoc} */
    @Override
    public int getVariableColor() {
        // Calls the overridden getBackgroundColor, so a style with a transparent background also
        // reports a transparent variable color.
        return getBackgroundColor();
    }
}
