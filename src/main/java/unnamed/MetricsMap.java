/*
 * Holds named double metrics; getExtras hands out the live map, while toMap and toString work on a
 * copy.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MetricsMap implements MapPayload {
 public Map<String, Double> values = null;

 @Override
 public final Map getExtras() {
  return values;
 }

 /**
  * 返回 values 的副本
  */
 @Override
 public final Map toMap() {
  // ConcurrentHashMap refuses null values, so a null entry in values makes putAll throw.
  Map<String, Double> dimensions = new ConcurrentHashMap<String, Double>();
  if (values != null && values.size() > 0) {
   dimensions.putAll(values);
  }
  return dimensions;
 }

 @Override
 public final String toString() {
  return toMap().toString();
 }
}
