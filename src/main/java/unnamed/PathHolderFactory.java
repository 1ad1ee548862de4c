package unnamed;

import android.animation.PropertyValuesHolder;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Property;

/**
 * Makes the values holder that moves a PointF property along a path; PathPropertyCompat picks the
 * factory by SDK level.
 */
interface PathHolderFactory {
    PropertyValuesHolder createPathHolder(Property<?, PointF> property, Path path);
}
