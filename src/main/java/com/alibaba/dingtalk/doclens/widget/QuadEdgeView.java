/*
 * Draws a four-cornered outline over the view and, in EDIT mode, lets the user drag its corners.
 * Corners live in points as x,y pairs. setSourcePoints maps them from source-image coordinates
 * into view coordinates, and every change to points is copied into linePoints, the segment list
 * that onDraw strokes. In DETECT mode touches fall through and only the edges are drawn; in EDIT
 * mode one corner at a time follows the finger and onDraw adds a ring-shaped handle at each
 * corner. The canvas size and translation offsets must be set, or the view measured, before
 * setSourcePoints for the mapping to use real dimensions.
 */
package com.alibaba.dingtalk.doclens.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ResourceIds;
import unnamed.QuadTransformer;
import unnamed.ToastUtil;

public class QuadEdgeView extends View {
    /**
     * Corner count: points holds 2 floats per corner (8) and linePoints holds 4 per edge (16),
     * since each edge is a start x,y plus an end x,y.
     */
    private static int POINT_COUNT = 4;

    /**
     * Offsets added to every mapped corner in setSourcePoints; they are read only there, so
     * changing them later does not move the current quad.
     */
    public int translateX, translateY;
    /**
     * Zero means unknown: the getters then fall back to the measured size.
     */
    public int canvasWidth, canvasHeight;
    public float[] points = new float[POINT_COUNT << 1];
    private float[] linePoints = new float[POINT_COUNT << 2];

    private Context context;
    private Style style;
    private Paint paint;
    private Path path;

    private Mode mode = Mode.DETECT;

    /**
     * Corner being dragged, or -1 when none; it is chosen on ACTION_DOWN and cleared on UP or
     * CANCEL.
     */
    private int touchedIndex = -1;

    public QuadEdgeView(Context context) {
        this(context, null);
    }

    public QuadEdgeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // The line and the outer handle share the theme color, and the smaller white inner circle
        // drawn over it leaves a 2 dp ring. fillPath stays false, so pathColor is not needed by
        // default.
        Style style = new Style();

        style.lineColor = getResources().getColor(ResourceIds.Color.ui_common_theme_bg_color);
        style.lineWidth = ToastUtil.dpToPx(context, 2.0F);

        style.fillPath = false;
        style.outerColor = getResources().getColor(ResourceIds.Color.ui_common_theme_bg_color);
        style.outerRadius = ToastUtil.dpToPx(context, 8.0F);
        style.innerColor = getResources().getColor(ResourceIds.Color.pure_white);
        style.innerRadius = ToastUtil.dpToPx(context, 6.0F);

        this.style = style;

        // Paint keeps its default fill style, so circles and the optional path are filled while
        // drawLines uses the stroke width.
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        invalidate();
    }

    public final void setSourcePoints(float[] points, int sourceWidth, int sourceHeight, int rotation) {
        // Input of any length other than 8 is ignored and the current quad is kept.
        if (points == null || points.length != (POINT_COUNT << 1)) {
            return;
        }
        // Scales from the source size and rotation into the canvas size, then shifts by the
        // translation; the result replaces points, and rebuilding the edge list also invalidates
        // the view.
        points = QuadTransformer.transformQuad(points, sourceWidth, sourceHeight, getCanvasWidth(), getCanvasHeight(),
                rotation, 1);
        points = QuadTransformer.offsetQuad(points, getTranslateX(), getTranslateY());
        this.points = points;
        updateLinePoints();
    }

    private int getCanvasWidth() {
        // Re-reads the measured width on each call while it is still 0, so calls made before
        // layout return 0 and a later call picks up the real size.
        if (canvasWidth == 0) {
            canvasWidth = getMeasuredWidth();
        }
        return canvasWidth;
    }

    public int getCanvasHeight() {
        if (canvasHeight == 0) {
            canvasHeight = getMeasuredHeight();
        }
        return canvasHeight;
    }

    public final void setCanvasSize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    public int getTranslateX() {
        return translateX;
    }

    public int getTranslateY() {
        return translateY;
    }

    private void updateLinePoints() {
        if (linePoints == null) {
            linePoints = new float[POINT_COUNT * 4];
        }
        // each edge runs from a point to the next one; the last edge closes back to the first point
        for (int index = 0; index < POINT_COUNT; index++) {
            // Example for index 3: linePoints[12..15] take points[6], points[7], points[0],
            // points[1]; for index 1, linePoints[4..7] take points[2..5].
            if (index == (POINT_COUNT - 1)) {
                linePoints[index * 4] = points[index * 2];
                linePoints[index * 4 + 1] = points[index * 2 + 1];
                linePoints[index * 4 + 2] = points[0];
                linePoints[index * 4 + 3] = points[1];
            } else {
                linePoints[index * 4] = points[index * 2];
                linePoints[index * 4 + 1] = points[index * 2 + 1];
                linePoints[index * 4 + 2] = points[index * 2 + 2];
                linePoints[index * 4 + 3] = points[index * 2 + 3];
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false in DETECT mode lets touches reach the views beneath.
        if (mode == Mode.DETECT) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchedIndex = -1;
                for (int index = 0; index < POINT_COUNT; index++) {
                    float dx = (points[index * 2] - x);
                    float dy = (points[index * 2 + 1] - y);
                    // Hit test compares squared distances, so no square root is needed, and the
                    // first corner inside 24 dp wins. With a 48 px radius, a touch 30 px to the
                    // right of a corner gives 900 < 2304 and selects it.
                    int radius = ToastUtil.dpToPx(context, 24.0F);
                    if ((dx * dx + dy * dy) < (radius * radius)) {
                        touchedIndex = index;
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchedIndex == -1) {
                    return false;
                }
                // The held corner is set straight to the touch position, and the edges are rebuilt
                // so the next frame shows the move.
                points[touchedIndex * 2] = x;
                points[touchedIndex * 2 + 1] = y;
                updateLinePoints();
                break;
            default:
                return false;
        }
        // Returns true only while a corner is held, so a DOWN that misses every corner returns
        // false and the rest of that gesture is not delivered here.
        return touchedIndex != -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (style == null || linePoints == null || points == null) {
            return;
        }
        // The filled polygon runs through the corners in order and is drawn first, so edges and
        // handles sit on top of it; the Path object is reused across frames.
        if (style.fillPath) {
            paint.setColor(style.pathColor);
            if (path == null) {
                path = new Path();
            } else {
                path.reset();
            }
            path.moveTo(points[0], points[1]);
            for (int index = 1; index < POINT_COUNT; index++) {
                path.lineTo(points[index << 1], points[(index << 1) + 1]);
            }
            canvas.drawPath(path, paint);
        }

        paint.setColor(style.lineColor);
        paint.setStrokeWidth(style.lineWidth);
        canvas.drawLines(linePoints, paint);

        // All outer circles are drawn before the inner ones, so each white inner disc covers the
        // center of its colored disc and leaves a ring.
        if (mode == Mode.EDIT) {
            paint.setColor(style.outerColor);
            for (int index = 0; index < POINT_COUNT; index++) {
                canvas.drawCircle(points[index << 1], points[(index << 1) + 1], style.outerRadius, paint);
            }
            paint.setColor(style.innerColor);
            for (int index = 0; index < POINT_COUNT; index++) {
                canvas.drawCircle(points[index << 1], points[(index << 1) + 1], style.innerRadius, paint);
            }
        }
    }

    public enum Mode {
        DETECT, EDIT
    }


    /**
     * Value holder for ARGB color ints and pixel sizes, filled in by the constructor.
     */
    public static final class Style {
        int lineColor;
        float lineWidth;

        boolean fillPath;
        int pathColor;

        float outerRadius;
        int outerColor;

        float innerRadius;
        int innerColor;
    }
}
