/*
 * Small ARGB helpers that replace a colour's alpha, scale it by a fraction, or composite one
 * colour over another.
 */
package unnamed;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 颜色工具
 */
public final class ColorUtils {

    /**
     * 指定透明值(ARGB)
     *
     * @param color 颜色值
     * @param alpha 透明值
     * @return 颜色值
     */
    @ColorInt
    public static int withAlpha(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * 根据Alpha权重计算颜色值
     *
     * @param color 颜色值
     * @param alpha 透明值
     * @return 颜色值
     * @deprecated 不建议使用
     */
    @Deprecated
    @ColorInt
    public static int withAlphaFraction(@ColorInt int color, @FloatRange(from = 0, to = 1) float alpha) {
        // Scales the existing alpha and rounds: alpha 200 with fraction 0.5 gives 100.5, which
        // truncates to 100.
        alpha = Color.alpha(color) * alpha + 0.5f;
        return withAlpha(color, (int) alpha);
    }

    /**
     * 混合颜色
     *
     * @param color1 颜色1
     * @param color2 颜色2
     * @return 混合后的颜色
     */
    @ColorInt
    public static int blendColors(@ColorInt int color1, @ColorInt int color2) {
        // Each alpha becomes a fraction rounded to five decimals; for example, 128 gives 0.50196.
        BigDecimal bigDecimal1 = new BigDecimal(Color.alpha(color1) / 255.0);
        float alpha1 = bigDecimal1.setScale(5, RoundingMode.HALF_EVEN).floatValue();

        BigDecimal bigDecimal2 = new BigDecimal(  Color.alpha(color2) / 255.0 );
        float alpha2 = bigDecimal2.setScale(5, RoundingMode.HALF_EVEN).floatValue();

        // This is source-over compositing of color1 on top of color2. The channels are
        // premultiplied here and divided by the combined alpha below.
        float r = Color.red( color1 ) * alpha1 + Color.red( color2 ) * alpha2 * ( 1 - alpha1 );
        float g = Color.green( color1 ) * alpha1 + Color.green( color2 ) * alpha2 * ( 1 - alpha1 );
        float b = Color.blue( color1 ) * alpha1 + Color.blue( color2 ) * alpha2 * ( 1 - alpha1 );
        float a = 1 - (1 - alpha1) * (1 - alpha2 );
        // Example: color1 red at alpha 128 over opaque blue gives a = 1, r = 128.0 and b = 127.0,
        // so the result is argb(255, 128, 0, 127). When both inputs have alpha 0, a is 0 and the
        // divisions give NaN, which casts to 0.
        return Color.argb((int)(a * 255 + 0.5f), (int)(r / a + 0.5f), (int)(g / a + 0.5f), (int)(b / a + 0.5f));
    }

}
