/*
 * Measure holder that adds nothing to its base; measures starts null.
 */
package unnamed;

public final class ExtraStatisticsInfo extends MeasureInfoBase {
}
