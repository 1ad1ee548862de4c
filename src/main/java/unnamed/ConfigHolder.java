/*
 * Singleton config sink that forwards each config map to the static delegate when one is set, and
 * otherwise merges it into a pending map that is created on first use and kept for later.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigHolder implements ConfigSink {
    static ConfigHolder instance;
    public static ConfigSink delegate;
    public ConcurrentHashMap<String, String> pendingConfigs = null;
    private static int defaultValue = -1;

    public static ConfigHolder getInstance() {
        if (instance == null) {
            synchronized (ConfigHolder.class) {
                if (instance == null) {
                    instance = new ConfigHolder();
                }
            }
        }
        return instance;
    }
    @Override
    public final void setConfigs(final Map<String, String> configs) {
        if (delegate != null) {
            delegate.setConfigs(configs);
        } else {
            // The lock only guards creating the map. putAll runs outside it and relies on the
            // concurrent map, and a later key overwrites an earlier one with the same name.
            synchronized (this) {
                if (pendingConfigs == null) {
                    pendingConfigs = new ConcurrentHashMap<>();
                }
            }
            pendingConfigs.putAll(configs);
        }
    }
}
