/*
 * Lets an object turn a flag on or off and report its current value.
 */
package unnamed;

public interface IgnoreDestroyable {
    void setIgnoreDestroy(boolean ignoreDestroy);

    boolean getIgnoreDestroy();
}
