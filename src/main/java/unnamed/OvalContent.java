/*
 * Draws an oval in the color set by ColorContent.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.alimm.anim.model.ContentConfig;

public final class OvalContent extends ColorContent {
    private RectF bounds;

    public OvalContent(ContentConfig config) {
        super(config);
        // The oval fills the box from the canvas origin to width and height, so a 40x20 content
        // draws an oval 40 wide and 20 tall.
        this.bounds = new RectF(0.0F, 0.0F, this.width, this.height);
    }

    @Override
    public final void draw(Canvas canvas, Matrix matrix, Paint paint, long currentTimeMillis) {
        super.draw(canvas, matrix, paint, currentTimeMillis);
        canvas.drawOval(this.bounds, paint);
    }
}
