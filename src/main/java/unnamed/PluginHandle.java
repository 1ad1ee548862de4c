package unnamed;

/**
 * A plugin that the ad bundle service registered with AdPluginManager, by its type.
 */
public interface PluginHandle {
}
