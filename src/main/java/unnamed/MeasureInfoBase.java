/*
 * Base type that carries a named measure map, null until a caller assigns one.
 */
package unnamed;

import java.util.Map;

public class MeasureInfoBase {
    public Map<String, Double> measures = null;
}
