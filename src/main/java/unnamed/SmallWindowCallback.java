package unnamed;

/**
 * Tells the preload manager whether the player is shown in a small window.
 */
public interface SmallWindowCallback {
    boolean isSmallWindow();
}
