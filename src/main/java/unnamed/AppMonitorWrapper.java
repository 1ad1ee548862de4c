/*
 * Routes three kinds of playback statistics (per-play key figures, play state before or during
 * playback, and stall records) to a reporter. When OTTPlayer is not flagged as third party, each
 * call is handed unchanged to VpmReporter; otherwise the dimension and measure maps go straight to
 * AppMonitor under the module name "vpm". Each event name is registered with AppMonitor on its
 * first commit, and the four static flags record which names are done so that registration happens
 * at most once per process. Every commit then sends the current maps.
 */
package unnamed;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.yunos.tv.player.OTTPlayer;

import java.util.HashMap;
import java.util.Map;

public final class AppMonitorWrapper {
    /**
     * Set on the first "beforePlay" commit and kept apart from playingRegistered, so each mode
     * name is registered on its own first use.
     */
    private static boolean beforePlayRegistered = false;

    private static boolean playingRegistered = false;

    private static boolean impairmentRegistered = false;
    private static boolean playKeyRegistered = false;

    public static void commitPlayKeyStatistics(MediaDimensions info, StatisticsValues statisticsValues) {
        if (!OTTPlayer.getInstance().isThirdParty) {
            VpmReporter.commitOnePlay(info, statisticsValues);
        } else {
            if (info != null && statisticsValues != null) {
                Map<String, String> dimensions = info.getDimensions();
                Map<String, Double> measures = statisticsValues.getValues();
                // Registration uses only the keys of this first call. Keys that appear in later
                // calls are still committed, but they are never added to the registered dimension
                // or measure sets.
                if (!playKeyRegistered) {
                    playKeyRegistered = true;
                    DimensionSet dimensionSet = DimensionSet.create();
                    if (dimensions.size() > 0) {
                        for (String key : dimensions.keySet()) {
                            dimensionSet.addDimension(key);
                        }
                    }
                    MeasureSet measuresSet = MeasureSet.create();
                    if (measures.size() > 0) {
                        for (String key : measures.keySet()) {
                            Measure measure = new Measure(key);
                            // Each measure is declared with the range -999999999999 to
                            // Double.MAX_VALUE, which admits negative figures.
                            measure.setRange(-999999999999.0D, Double.MAX_VALUE);
                            measuresSet.addMeasure(measure);
                        }
                    }
                    AppMonitor.register("vpm", "onePlay", measuresSet, dimensionSet, true);
                }

                // The commit is built from the same maps whose keys were just registered, so on
                // the first call the committed names match the registration exactly.
                DimensionValueSet dimensionValueSet = DimensionValueSet.fromStringMap(dimensions);
                MeasureValueSet values = MeasureValueSet.create(measures);
                AppMonitor.Stat.commit("vpm", "onePlay", dimensionValueSet, values);
            } else {
                // A null info or statistics object commits nothing; only a debug line is written,
                // and only when logging is enabled.
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("AppMonitorWrapper", "commitPlayKeyStatistics: no info");
                }
            }
        }
    }

    public static void commitPlayStateStatistics(PlayStateInfo stats, boolean playing) {
        if (!OTTPlayer.getInstance().isThirdParty) {
            VpmReporter.commitPlayInfo(stats, playing);
        } else {
            // The playing flag picks both the event name and the registration flag. A call with
            // playing=true registers "playing" once, and a later call with false still registers
            // "beforePlay" on its own first use.
            String modeString;
            if (playing) {
                modeString = "playing";
            } else {
                modeString = "beforePlay";
            }
            Map<String, String> dimensions = stats.getDimensions();
            Map<String, Double> measures = new HashMap<>();
            if ((playing && !playingRegistered) || (!playing && !beforePlayRegistered)) {
                if (playing) {
                    playingRegistered = true;
                } else {
                    beforePlayRegistered = true;
                }
                DimensionSet dimensionSet = DimensionSet.create();
                if (dimensions.size() > 0) {
                    for (String key : dimensions.keySet()) {
                        dimensionSet.addDimension(key);
                    }
                }
                MeasureSet measuresSet = MeasureSet.create();
                if (measures.size() > 0) {
                    for (String key : measures.keySet()) {
                        Measure measure = new Measure(key);
                        measure.setRange(-999999999999.0D, Double.MAX_VALUE);
                        measuresSet.addMeasure(measure);
                    }
                }
                AppMonitor.register("vpm", modeString, measuresSet, dimensionSet, true);

            }
            DimensionValueSet dimensionValueSet = DimensionValueSet.fromStringMap(dimensions);
            MeasureValueSet values = MeasureValueSet.create(measures);
            AppMonitor.Stat.commit("vpm", modeString, dimensionValueSet, values);
        }
    }

    public static void commitImpairmentStatistic(BaseInfo2 info, ImpairmentStatisticsInfo statistic) {
        if (!OTTPlayer.getInstance().isThirdParty) {
            VpmReporter.commitImpairment(info, statistic);
        } else {
            // Same register-once-then-commit sequence as the per-play path, under the event name
            // "impairment" with its own flag.
            if (info != null && statistic != null) {
                Map<String, String> dimensions = info.getDimensions();
                Map<String, Double> measures = statistic.getValues();
                if (!impairmentRegistered) {
                    impairmentRegistered = true;
                    DimensionSet dimensionSet = DimensionSet.create();
                    if (dimensions.size() > 0) {
                        for (String key : dimensions.keySet()) {
                            dimensionSet.addDimension(key);
                        }
                    }
                    MeasureSet measuresSet = MeasureSet.create();
                    if (measures.size() > 0) {
                        for (String key : measures.keySet()) {
                            Measure measure = new Measure(key);
                            measure.setRange(-999999999999.0D, Double.MAX_VALUE);
                            measuresSet.addMeasure(measure);
                        }
                    }

                    AppMonitor.register("vpm", "impairment", measuresSet, dimensionSet, true);
                }

                DimensionValueSet dimensionValueSet = DimensionValueSet.fromStringMap(dimensions);
                MeasureValueSet values = MeasureValueSet.create(measures);
                AppMonitor.Stat.commit("vpm", "impairment", dimensionValueSet, values);

            } else {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("AppMonitorWrapper", "commitImpairmentStatistic: no info");
                }
            }
        }
    }
}
