/*
 * Float animation property that moves a point along a Path. Setting a fraction from 0 to 1 looks
 * up the position at that share of the path length and writes it to a wrapped PointF property. get
 * returns the last fraction that was set.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.Property;

final class PathAnimProperty<T> extends Property<T, Float> {
    private final Property<T, PointF> target;
    private final PathMeasure pathMeasure;
    private final float pathLength;
    private final float[] posTan = new float[2];
    private final PointF point = new PointF();
    private float fraction;

    @Override
    public Float get(T object) {
        return fraction;
    }

    @Override
    public void set(T object, Float value) {
        fraction = value.floatValue();

        // For example, with a length of 200 and a fraction of 0.25 the point 50 units along is
        // sampled; the tangent is not requested. The target receives the same PointF object on
        // every call.
        pathMeasure.getPosTan(pathLength * fraction, posTan, null);
        point.x = posTan[0];
        point.y = posTan[1];
        target.set(object, point);
    }

    PathAnimProperty(Property<T, PointF> property, Path path) {
        super(Float.class, property.getName());
        target = property;
        // With forceClosed false, an open path is measured as drawn, without a closing segment;
        // only the first contour is measured.
        pathMeasure = new PathMeasure(path, false);
        pathLength = pathMeasure.getLength();
    }
}
