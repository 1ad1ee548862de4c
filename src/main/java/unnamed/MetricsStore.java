/*
 * Single process-wide map of named floats, built when InstanceHolder first loads; the concurrent
 * map allows parallel access but rejects null keys and values.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MetricsStore {

    public final Map<String, Float> floatValues = new ConcurrentHashMap<String, Float>();

    public static final class InstanceHolder {
        public static final MetricsStore instance = new MetricsStore();

        private InstanceHolder() {
        }
    }

    private MetricsStore() {

    }
}
