package unnamed;

/**
 * Handed to the player SDK by the host app: gives the key the compliance properties report.
 */
public interface AdKeyProvider {
    String getAppKey();
}
