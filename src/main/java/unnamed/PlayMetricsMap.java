/*
 * Wraps one nullable map of numeric values and exposes it both directly and as a freshly built
 * map.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述播放指标
 */
public final class PlayMetricsMap implements MapPayload {

    public Map<String, Double> values = null;

    @Override
    public Map getExtras() {
        return values;
    }

    @Override
    public Map toMap() {
        Map map = new ConcurrentHashMap();

        // A null or empty values map yields an empty map rather than null, so toString prints
        // "{}".
        if (values != null && values.size() > 0) {
            map.putAll(values);
        }

        return map;
    }

    @Override
    public String toString() {

        return toMap().toString();
    }
}
