/*
 * Draws a polyline built from a "points" attribute in the color set by ColorContent.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.alibaba.fastjson.JSONObject;
import com.alimm.anim.model.ContentConfig;

import java.util.List;

public class PathContent extends ColorContent {
    private static final String TAG = PathContent.class.getSimpleName();
    private Path path;

    public PathContent(ContentConfig config) {
        super(config);
        this.path = new Path();
        List<int[]> points = null;

        try {
            // Each entry is an int pair read as x and y. A missing or unparsable attribute is
            // printed and leaves the path empty.
            points = JSONObject.parseArray(this.attributes.get("points").toString(), int[].class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The path is built only with more than two points. With two or fewer it stays empty and
        // draw shows nothing. Points [[0,0],[10,0],[5,8]] give moveTo(0,0) followed by lines to
        // (10,0) and (5,8).
        if (points != null && points.size() > 2) {
            this.path.moveTo(points.get(0)[0], points.get(0)[1]);

            for(int i = 1; i < points.size(); ++i) {
                this.path.lineTo(points.get(i)[0], points.get(i)[1]);
            }
        }

    }

    @Override
    public final void draw(Canvas canvas, Matrix matrix, Paint paint, long currentTimeMillis) {
        super.draw(canvas, matrix, paint, currentTimeMillis);
        canvas.drawPath(this.path, paint);
    }
}
