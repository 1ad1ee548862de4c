/*
 * Holds playback context for metrics. setProperty writes go to the MetricsCollector, putMetric and
 * hasProperty use the PlaybackMetrics set by setStats, and getMeasures returns the NumericMeasures
 * field.
 */
package unnamed;

/**
 * 播放过程中，记录上下文信息，随着播放过程而不断累加
 **/
public final class PlaybackContext implements PlayerMetrics {

 MetricsCollector info = null;
 NumericMeasures stats = null;
 PlaybackMetrics props = null;

 @Override
 public final MetricsCollector getCollector() {
  return info;
 }

 @Override
 public final void setCollector(MetricsCollector collector) {
  this.info = collector;
 }

 @Override
 public final void setProperty(String key, Object value) {
  if (info != null) {
   info.setProperty(key, value);
  }
 }

 @Override
 public final void setStats(PlaybackMetrics stats) {
  if (this.props != null) {
   this.props = null;
  }
  this.props = stats;
 }

 @Override
 public final void putMetric(String key, double value) {
  // Metrics are dropped until setStats supplies a target.
  if (this.props != null) {
   this.props.setProperty(key, value);
  }
 }

 @Override
 public final boolean hasProperty(String key) {
  return props == null ? false : props.hasProperty(key);
 }

 @Override
 public final NumericMeasures getMeasures() {
  return stats;
 }

 @Override
 public final PlaybackMetrics getStats() {
  return props;
 }

 /**
  * Clears only the NumericMeasures returned by getMeasures; the collector and the PlaybackMetrics
  * stay set.
  */
 @Override
 public final void reset() {
  stats = null;
 }
}
