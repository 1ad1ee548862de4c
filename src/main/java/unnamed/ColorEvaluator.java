/*
 * Blends two packed ARGB colors for Android property animation. Alpha is mixed linearly. Red,
 * green and blue are each raised to the power 2.2, mixed by the fraction, then raised to 1/2.2 and
 * scaled back to 0-255 before all four channels are repacked into one int.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ColorEvaluator implements TypeEvaluator {
    /**
     * The evaluator keeps no state, so getInstance hands this one object to every caller.
     */
    private static final ColorEvaluator INSTANCE = new ColorEvaluator();

    public static ColorEvaluator getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be boxed Integer colors, or the cast throws.
        int aRGBA = (Integer) startValue;
        float startA = ((aRGBA >> 24) & 0xff) / 255f;
        float startR = ((aRGBA >> 16) & 0xff) / 255f;
        float startG = ((aRGBA >> 8) & 0xff) / 255f;
        float startB = (aRGBA & 0xff) / 255f;
        int bRGBA = (Integer) endValue;
        float endA = ((bRGBA >> 24) & 0xff) / 255f;
        float endR = ((bRGBA >> 16) & 0xff) / 255f;
        float endG = ((bRGBA >> 8) & 0xff) / 255f;
        float endB = (bRGBA & 0xff) / 255f;

        //gamma校正
        startR = (float) Math.pow(startR, 2.2);
        startG = (float) Math.pow(startG, 2.2);
        startB = (float) Math.pow(startB, 2.2);
        endR = (float) Math.pow(endR, 2.2);
        endG = (float) Math.pow(endG, 2.2);
        endB = (float) Math.pow(endB, 2.2);

        float a = startA + fraction * (endA - startA);
        float r = startR + fraction * (endR - startR);
        float g = startG + fraction * (endG - startG);
        float b = startB + fraction * (endB - startB);


        a = a * 255;

        //反gamma校正
        r = (float) Math.pow(r, 0.45454545454545454545454545454545) * 255;
        g = (float) Math.pow(g, 0.45454545454545454545454545454545) * 255;
        b = (float) Math.pow(b, 0.45454545454545454545454545454545) * 255;

        return Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);

    }
}
