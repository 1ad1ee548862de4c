/*
 * Base for objects that draw one piece of content onto a canvas. The constructor copies width,
 * height and the attribute map from the config. Subclasses implement draw using the caller's
 * matrix, paint and element age.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.alimm.anim.model.ContentConfig;

import java.util.Map;

/**
 * Renderer for render the {@link ContentConfig} into canvas
 */
public abstract class ContentRenderer
{
    protected int width;
    protected int height;
    protected Map<String, Object> attributes;

    public ContentRenderer(@NonNull ContentConfig config)
    {
        this.width = config.getSize()[0];
        this.height = config.getSize()[1];
        this.attributes = config.getAttributes();
    }

    public abstract void draw(Canvas canvas, Matrix matrix, Paint paint, long age);
}
