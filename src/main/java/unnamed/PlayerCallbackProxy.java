/*
 * Singleton that keeps the small-window callback and the player listener in public fields and
 * forwards each to the static delegate when one is set, so values assigned before the delegate
 * exists stay readable here.
 */
package unnamed;

public class PlayerCallbackProxy implements PlayerCallbackRegistrar {
    static PlayerCallbackProxy instance;
    public static PlayerCallbackRegistrar delegate;
    public CommonEventListener playerListener;
    public SmallWindowCallback smallWindowCallback;

    public static PlayerCallbackProxy getInstance() {
        if (instance == null) {
            synchronized (PlayerCallbackProxy.class) {
                if (instance == null) {
                    instance = new PlayerCallbackProxy();
                }
            }
        }
        return instance;
    }

    @Override
    public final void setSmallWindowCallback(final SmallWindowCallback smallWindowPlayCallback) {
        // The value is stored before forwarding, so the field holds the latest callback whether or
        // not a delegate exists.
        this.smallWindowCallback = smallWindowPlayCallback;
        if (delegate != null) {
            delegate.setSmallWindowCallback(smallWindowPlayCallback);
        }

    }

    @Override
    public final void setPlayerListener(final CommonEventListener listener) {
        this.playerListener = listener;
        if (delegate != null) {
            delegate.setPlayerListener(listener);
        }
    }
}
