/*
 * Registers a small-window callback and a common player event listener.
 */
package unnamed;

public interface PlayerCallbackRegistrar {
    void setSmallWindowCallback(SmallWindowCallback smallWindowPlayCallback);

    void setPlayerListener(CommonEventListener listener);
}
