/*
 * Draws a rectangle from the canvas origin to width and height, with optional rounded corners, in
 * the color set by ColorContent.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.alibaba.fastjson.JSONObject;
import com.alimm.anim.model.ContentConfig;

public final class RectContent extends ColorContent {
    private RectF bounds;
    private float[] radii;

    public RectContent(ContentConfig config) {
        super(config);
        this.bounds = new RectF(0.0F, 0.0F, this.width, this.height);

        try {
            // A missing or unparsable "radius" is printed and leaves radii null.
            this.radii = (float[])JSONObject.parseObject(this.attributes.get("radius").toString(), float[].class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void draw(Canvas canvas, Matrix matrix, Paint paint, long currentTimeMillis) {
        super.draw(canvas, matrix, paint, currentTimeMillis);
        // Only a two-value radius is used, as the x and y corner radii. Any other length falls
        // back to square corners.
        if (this.radii != null && this.radii.length == 2) {
            canvas.drawRoundRect(this.bounds, this.radii[0], this.radii[1], paint);
        } else {
            canvas.drawRect(this.bounds, paint);
        }

    }
}
