package unnamed;

/**
 * Listener the video view keeps for the caller; the player hands it on as it is.
 */
public interface AccsDefinitionCallback {
}
