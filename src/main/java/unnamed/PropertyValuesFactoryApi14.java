/*
 * Builds a PropertyValuesHolder that animates a float fraction from 0 to 1 on a PathAnimProperty
 * wrapping the given point property and path.
 */
package unnamed;

import android.animation.PropertyValuesHolder;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.RequiresApi;
import android.util.Property;

@RequiresApi(14)
final class PropertyValuesFactoryApi14 implements PathHolderFactory {
    @Override
    public final PropertyValuesHolder createPathHolder(Property<?, PointF> property,
                                                       Path path) {
        return PropertyValuesHolder.ofFloat(new PathAnimProperty(property, path), 0.0F, 1.0F);
    }
}
