/*
 * Holds the impairment duration and interval of a playback plus optional extra measures, and
 * flattens them into one name-to-value map for reporting.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class ImpairmentStatisticsInfo {
    public Map<String, Double> extraMeasures;
    public double impairmentDuration;
    public double impairmentInterval;

    public ImpairmentStatisticsInfo() {
        this.extraMeasures = null;
    }

    public final Map<String, Double> toMeasureMap() {
        Map<String, Double> map = new HashMap();
        map.put("impairmentDuration", Double.valueOf(this.impairmentDuration));
        map.put("impairmentInterval", Double.valueOf(this.impairmentInterval));
        // Extra measures go in last, so an extra key named impairmentDuration replaces the field,
        // e.g. a field of 2.0 and an extra of 5.0 yield 5.0.
        if (this.extraMeasures != null && this.extraMeasures.size() > 0) {
            map.putAll(this.extraMeasures);
        }
        return map;
    }
}
