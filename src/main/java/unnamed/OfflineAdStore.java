package unnamed;

/**
 * Where the ads kept for offline play are stored; path is set by OttAdClient.init.
 */
public final class OfflineAdStore {
    private static final OfflineAdStore INSTANCE = new OfflineAdStore();

    public String path;

    public static OfflineAdStore getInstance() {
        return INSTANCE;
    }
}
