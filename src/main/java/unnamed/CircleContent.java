/*
 * Draws a circle in the color and alpha that ColorContent put on the paint.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.alimm.anim.model.ContentConfig;

public final class CircleContent extends ColorContent {
    private float radius;

    public CircleContent(ContentConfig config) {
        super(config);
        // Half the shorter side, using an integer shift, so a 41x31 content gives a radius of 15.
        radius = Math.min(this.width, this.height) >> 1;
    }

    @Override
    public final void draw(Canvas canvas, Matrix matrix, Paint paint, long currentTimeMillis) {
        super.draw(canvas, matrix, paint, currentTimeMillis);
        // The circle is centered on the origin of the transformed canvas, while rect and oval
        // content span from the origin to width and height.
        canvas.drawCircle(0.0F, 0.0F, this.radius, paint);
    }
}
