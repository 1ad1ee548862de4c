/*
 * Records a polyline like PathLayer, with moveTo on onEvent and lineTo on onUpdate. It draws that
 * polyline as an eraser stroke of the given width.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public final class StrokePathLayer implements Renderer {
    Paint paint;
    Path path;
    float strokeWidth;

    public StrokePathLayer(Path path, Paint paint, float width) {
        this.paint = paint;
        this.path = path;
        this.strokeWidth = width;
    }

    @Override
    public final void draw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        // DST_OUT removes existing pixels where the stroke has alpha; style, mode and width stay
        // set on the passed paint after drawing.
        paint.setXfermode(Xfermodes.dstOutMode);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);
    }

    @Override
    public final void onComplete(final Object... params) {

    }

    @Override
    public final void onEvent(final Object... params) {
        path.moveTo((Float) params[0], (Float) params[1]);
    }

    @Override
    public final void onUpdate(final Object... params) {
        path.lineTo((Float) params[0], (Float) params[1]);
    }
}
