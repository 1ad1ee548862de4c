package unnamed;

/**
 * Listens to the player core's state.
 */
public interface PlayerListener2 {
}
