package unnamed;

import android.graphics.Typeface;

/**
 * 默认文字样式: the level-1 text colour in the default typeface.
 */
public class DefaultTextStyle implements TextStyle {

    @Override
    public int getTextColorRes() {
        return R.color.ui_common_level1_base_color;
    }

    @Override
    public Typeface getTypeface() {
        return Typeface.DEFAULT;
    }
}
