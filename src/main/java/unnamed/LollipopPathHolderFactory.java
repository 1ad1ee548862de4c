/*
 * Makes a PropertyValuesHolder that moves a PointF property along a Path, through the framework's
 * path-based ofObject overload with no type converter.
 */
package unnamed;

import android.animation.PropertyValuesHolder;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.RequiresApi;
import android.util.Property;

@RequiresApi(21)
final class LollipopPathHolderFactory implements PathHolderFactory {
    @Override
    public final PropertyValuesHolder createPathHolder(Property<?, PointF> property, Path path) {
        // From API 21 the framework walks the path itself.
        return PropertyValuesHolder.ofObject(property, null, path);
    }
}
