/*
 * Receives a map of string configuration keys and their values.
 */
package unnamed;

import java.util.Map;

public interface ConfigSink {
    void setConfigs(Map<String, String> configs);
}
