/*
 * Builds a path from point events and draws it in a fixed colour. onEvent starts a new subpath and
 * onUpdate extends it with a straight segment.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public final class PathLayer implements Renderer {
    int color;
    Path path;
    Paint paint;

    public PathLayer(Path path, Paint paint, int color) {
        this.paint = paint;
        this.path = path;
        this.color = color;
    }

    @Override
    public final void draw(final Canvas canvas) {
        // The colour is written into the passed paint on each draw, so anything else using that
        // paint sees it too.
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }

    @Override
    public final void onComplete(final Object... params) {

    }

    @Override
    public final void onEvent(final Object... params) {
        // Both arguments must be Float values, x then y.
        path.moveTo((Float) params[0], (Float) params[1]);
    }

    @Override
    public final void onUpdate(final Object... params) {
        path.lineTo((Float) params[0], (Float) params[1]);
    }
}
