/*
 * Describes a resettable metrics holder that takes keyed numbers and properties, and exposes them
 * through a stats object, a measures view and a replaceable collector.
 */
package unnamed;

public interface PlayerMetrics {

    MetricsCollector getCollector();
    void setCollector(MetricsCollector collector);
    void setStats(PlaybackMetrics contextStats);
    void putMetric(String key, double measure);
    void setProperty(String key, Object value);
    boolean hasProperty(String key);
    NumericMeasures getMeasures();
    PlaybackMetrics getStats();
    void reset();
}
