package unnamed;

/**
 * Callback the host app hands to the player SDK; the SDK keeps it for its parts.
 */
public interface MediaCallback {
    /**
     * The device's media abilities, as the host app knows them.
     */
    String getPlayerAbility();
}
