/*
 * A renderer that draws nothing and ignores events and updates. Its only effect is in onComplete,
 * which casts the first argument to a RectF and passes it to the listener given at construction,
 * if that listener is not null.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.RectF;

public final class BackActionLayer implements Renderer {
    private RectCallback listener;
    public float angle;

    public BackActionLayer(float angle, RectCallback cropActionBackListener) {
        this.angle = angle;
        this.listener = cropActionBackListener;
    }

    @Override
    public final void draw(final Canvas canvas) {

    }

    @Override
    public final void onEvent(final Object... params) {

    }

    @Override
    public final void onUpdate(final Object... params) {

    }

    @Override
    public final void onComplete(final Object... params) {
        if (listener != null) {
            listener.onCropChanged((RectF) params[0]);
        }
    }

    public interface RectCallback {
        void onCropChanged(RectF rect);
    }
}
