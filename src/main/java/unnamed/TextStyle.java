package unnamed;

import android.graphics.Typeface;

/**
 * 弹窗列表项文字样式
 */
public interface TextStyle {

    /**
     * @return 文字颜色资源ID
     */
    int getTextColorRes();

    /**
     * @return 文字字体
     */
    Typeface getTypeface();
}
