/*
 * Exposes one static factory that builds a PropertyValuesHolder moving a PointF property along a
 * Path, handing the work to an implementation picked once by API level when the class loads.
 */
package unnamed;

import android.animation.PropertyValuesHolder;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;
import android.util.Property;

public final class PathPropertyCompat {
    private static PathHolderFactory impl;

    PathPropertyCompat() {
    }

    public static PropertyValuesHolder createPathHolder(Property<?, PointF> property, Path path) {
        return impl.createPathHolder(property, path);
    }

    static {
        if (Build.VERSION.SDK_INT >= 21) {
            impl = new LollipopPathHolderFactory();
        } else {
            impl = new PropertyValuesFactoryApi14();
        }

    }
}
