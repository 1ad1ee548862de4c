/*
 * Holds a non-moving element's context, config, content renderer and its own matrix and paint. The
 * content comes from ContentFactory and can be null for unknown types. transformBuilt starts
 * false.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.alimm.anim.AnimationContext;
import com.alimm.anim.model.ContentConfig;
import com.alimm.anim.model.StaticElementConfig;

public class StaticElement {
    public static final String TAG = StaticElement.class.getSimpleName();
    public  AnimationContext animationContext;
    public  StaticElementConfig config;
    public  ContentRenderer content;
    public boolean transformBuilt = false;

    public Matrix matrix;
    public  Paint paint;

    public StaticElement(AnimationContext animationContext, @NonNull StaticElementConfig config) {
        this.animationContext = animationContext;
        this.config = config;
        ContentConfig contentConfig = config.getContent();
        this.content = ContentFactory.ContentFactoryHolder.getInstance().create(contentConfig);
        this.matrix = new Matrix();
        this.paint = new Paint();
    }

    public static void reset() {
    }

    public static void release() {
    }
}
