package unnamed;

/**
 * What the view hands its content player to be told of the preloaded media; the player keeps it.
 */
public interface PrepareListener {
}
