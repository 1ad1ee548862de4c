package unnamed;

/**
 * Settings shared by the ad plugins of the process.
 */
public final class PluginConfig {
    private static final PluginConfig INSTANCE = new PluginConfig();

    /**
     * The media type of the player the plugins were last made for; 1 is live.
     */
    public int mediaType;

    public static PluginConfig getInstance() {
        return INSTANCE;
    }
}
