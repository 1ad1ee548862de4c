package unnamed;

/**
 * Given by the host app: its own description of the player's state, sent with each ACCS
 * heartbeat.
 */
public interface PlayerInfoProvider {
    String getPlayerInfo();
}
