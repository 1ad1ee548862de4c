/*
 * Mutable singleton of flags that OttAbilityManager reads to decide whether the core player may be
 * used; coreLoaded and coreAvailable start true, and getInstance creates the instance lazily
 * without locking.
 */
package unnamed;

public final class PlayerCoreState {
    private boolean initialized = false;
    public boolean coreAvailable = true;
    public boolean coreLoaded = true;
    public boolean defaultEnabled = true;
    public boolean forceAndroidPlayer = false;
    public boolean released = false;
    public static PlayerCoreState instance;

    private PlayerCoreState() {}

    public static PlayerCoreState getInstance() {
        if (instance == null) {
            instance = new PlayerCoreState();
        }

        return instance;
    }

    PlayerListener2 listener = new PlayerListener2() {};
}
