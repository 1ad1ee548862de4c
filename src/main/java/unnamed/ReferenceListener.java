/*
 * Lets a drawable report that it was released, or that it is now drawn for a different callback.
 */
package unnamed;

public interface ReferenceListener {
    void onReleased(ReleasableBitmapDrawable drawable);

    void onRetained(ReleasableBitmapDrawable drawable);
}
