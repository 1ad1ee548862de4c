package unnamed;

/**
 * Posted when the server permission check reports this app blocked.
 */
public class BlockEvent {
}
