/*
 * Supplies a rectangle in floating-point coordinates on request.
 */
package unnamed;

import android.graphics.RectF;

public interface RectProvider {
    RectF query();
}
