/*
 * Callback for a sticker's translation deltas and its updated bounding rectangle.
 */
package unnamed;

import android.graphics.RectF;

public interface StickerMoveListener {
    void onMove(float dx, float dy);

    void onBoundsChanged(RectF rect);
}
