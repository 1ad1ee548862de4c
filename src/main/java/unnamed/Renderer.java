/*
 * Contract for an object that is updated, drawn onto a Canvas, notified of events and completed,
 * all through untyped varargs.
 */
package unnamed;

import android.graphics.Canvas;

public interface Renderer {

  void onUpdate(Object... object);

  void draw(Canvas canvas);

  void onEvent(Object... object);

  void onComplete(Object... object);
}
