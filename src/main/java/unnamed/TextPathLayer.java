/*
 * Draws each text string along its own straight segment. The segments are first scaled and given a
 * base rotation about a pivot, then rotated again about the transformed origin. onEvent must run
 * before draw, because it supplies the paint, pivot, base rotation and scale. The texts and
 * addSegment entries are paired by index, one segment per text.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

public final class TextPathLayer implements Renderer {
    public float originX, originY;
    public float scale = 1;
    public float rotation = 0;
    public float zoom = 1;
    public float offset = 0;
    public ArrayList<Path> paths = new ArrayList<Path>();
    public ArrayList<String> texts = new ArrayList<String>();
    public ArrayList<Segment> segments = new ArrayList<Segment>();
    public float textSize = 40;
    public int textColor = Color.WHITE;
    /**
     * Static, so all instances share one matrix; it is reset before each use.
     */
    private static Matrix matrix = new Matrix();
    private float baseRotation;
    private Paint textPaint;
    private float pivotX, pivotY;
    /**
     * Scratch arrays reused and overwritten for every segment.
     */
    float[] startPoints = new float[2];
    float[] endPoints = new float[2];
    float[] originPoint = new float[2];
    Path linePath = new Path();

    @Override
    public final void draw(final Canvas canvas) {
        // Text size follows the scale: 40 at scale 1.5 draws at 60.
        textPaint.setTextSize(textSize * scale);
        textPaint.setColor(textColor);
        matrix.reset();

        // Index i pairs texts with segments, so segments must hold at least as many entries as
        // texts.
        for (int i = 0; i < texts.size(); i++) {
            final Segment segment = segments.get(i);

            // Find transformed segment points.
            matrix.reset();
            matrix.postScale(scale, scale, pivotX, pivotY);
            matrix.postRotate(baseRotation, pivotX, pivotY);
            startPoints[0] = segment.startX;
            startPoints[1] = segment.startY;
            endPoints[0] = segment.endX;
            endPoints[1] = segment.endY;
            originPoint[0] = originX;
            originPoint[1] = originY;
            matrix.mapPoints(startPoints);
            matrix.mapPoints(endPoints);
            matrix.mapPoints(originPoint);
            matrix.reset();
            // The second rotation pivots on the origin after the scale and base rotation are
            // applied, turning the text about where the origin now lies.
            matrix.postRotate(rotation, originPoint[0], originPoint[1]);
            matrix.mapPoints(startPoints);
            matrix.mapPoints(endPoints);

            // Create a (line) path with these points.
            linePath.reset();
            linePath.moveTo(startPoints[0], startPoints[1]);
            linePath.lineTo(endPoints[0], endPoints[1]);

            // Draw the text on the path.
            canvas.drawTextOnPath(texts.get(i), linePath, 0.0F, 0.0F, textPaint);
        }
    }

    @Override
    public final void onComplete(final Object... params) {

    }

    @Override
    public final void onEvent(final Object... params) {
        // Positional contract: 0 base rotation, 1 pivot x, 2 pivot y, 3 paint, 4 scale; the
        // numbers must be Float.
        baseRotation = (Float) params[0];
        pivotX = (Float) params[1];
        pivotY = (Float) params[2];
        textPaint = (Paint) params[3];
        scale = (Float) params[4];
    }

    public final void addSegment(float startX, float startY, float endX, float endY) {
        segments.add(new Segment(startX, startY, endX, endY));
    }

    @Override
    public final void onUpdate(final Object... params) {
    }

    final class Segment {
        float startX, startY;
        float endX, endY;

        public Segment(float startX, float startY, float endX, float endY) {
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
        }
    }
}
