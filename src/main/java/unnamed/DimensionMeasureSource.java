/*
 * Declares two accessors that return raw maps, one of dimensions and one of measures.
 */
package unnamed;

import java.util.Map;

public interface DimensionMeasureSource {

    public Map getDimensions();
    public Map getMeasures();
}
