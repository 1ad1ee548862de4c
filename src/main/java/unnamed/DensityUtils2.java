/*
 * Converts density-independent values to pixels and reports the display size, both from a
 * context's display metrics.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public final class DensityUtils2 {
    public static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds: 10 dp at density 2.625 is 26.25 + 0.5, giving 26; a
        // null context gives 0.
        if (null == context) {
            return 0;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The screen's width and height in pixels.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
