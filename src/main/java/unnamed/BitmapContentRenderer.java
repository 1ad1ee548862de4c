/*
 * Draws one cached bitmap for a content config. The bitmap is looked up once, by the config's id,
 * when the renderer is built. If the cache has no bitmap for that id, every draw call does
 * nothing, and the age argument is never used.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.alimm.anim.model.ContentConfig;

/**
 * Bitmap render
 */
public class BitmapContentRenderer extends ContentRenderer
{
    private static final String TAG = BitmapContentRenderer.class.getSimpleName();

    private Bitmap bitmap;

    public BitmapContentRenderer(ContentConfig config)
    {
        super(config);
        bitmap = BitmapCache.getInstance().getBitmap(config.getId());
    }

    @Override
    public final void draw(Canvas canvas, Matrix matrix, Paint paint, long age)
    {
        if (bitmap == null)
        {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
