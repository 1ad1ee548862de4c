/*
 * Draws a one-pixel rectangle outline in a fixed color at the position and size given to the
 * constructor, in the view's own coordinates, then runs the base View drawing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public final class BorderView extends View{
    private int left, top, width, height;
    private int color;
    public BorderView(Context context, int left, int top, int width, int height, int c) {
        super(context);
        color = c;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    protected final void onDraw(Canvas canvas) {

        // A new Paint is made on every draw. FILL style has no effect on drawLine, which strokes
        // at width 1.
        Paint mpaint;
        mpaint = new Paint();
        mpaint.setColor(this.color);
        mpaint.setStyle(Paint.Style.FILL);
        mpaint.setStrokeWidth(1.0F);

        // The right and bottom edges sit at left+width and top+height, so a 10x10 box at (0,0)
        // reaches coordinate 10 on both axes.
        canvas.drawLine(left, top, left + width, top, mpaint);
        canvas.drawLine(left + width, top, left + width, top + height, mpaint);
        canvas.drawLine(left, top, left, top + height, mpaint);
        canvas.drawLine(left, top + height, left + width, top + height, mpaint);
        super.onDraw(canvas);
    }
}
