/*
 * Reports video playback metrics to AppMonitor under the vpm module, one event per kind:
 * beforePlay or playing, impairment, and onePlay. Each commit method checks its inputs, builds a
 * dimension set of fixed names plus the caller's extra dimension keys and a measure set of fixed
 * names plus extra measure keys, registers the event on its first call, then commits value maps
 * taken from the info objects. Registration state lives in static flags shared by every caller, so
 * each event keeps the sets built on its first call.
 */
package unnamed;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class VpmReporter {
    private static Boolean registeredVideoError = Boolean.valueOf(false);
    private static Boolean registeredVideoInfo = Boolean.valueOf(false);
    /**
     * The beforePlay, playing, impairment and onePlay flags turn true after their event's first
     * register call; later calls skip register, so extra keys first seen after that are not added
     * to the registered sets.
     */
    private static Boolean registeredBeforePlay = Boolean.valueOf(false);
    private static Boolean registeredPlaying = Boolean.valueOf(false);
    private static Boolean registeredImpairment = Boolean.valueOf(false);
    private static Boolean registeredNetwork = Boolean.valueOf(false);
    private static Boolean registeredStall = Boolean.valueOf(false);
    private static Boolean registeredOnePlay = Boolean.valueOf(false);

    @Deprecated
    public static void commitPlayInfo(PlayStateInfo playStateInfo, Boolean isPlaying) {
        ExtraStatisticsInfo statisticsInfo = new ExtraStatisticsInfo();
        // A null argument is logged, and nothing is registered or committed.
        if (playStateInfo == null || isPlaying == null) {
            AnalyticsLog.logDebugArgs("VPM", "VideoPlayErrInfo is null");
            return;
        }
        String page;
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension("mediaType");
        dimensionSet.addDimension("videoFormat");
        dimensionSet.addDimension("sourceIdentity");
        dimensionSet.addDimension("playerCore");
        dimensionSet.addDimension("isSuccess");
        dimensionSet.addDimension("videoErrorCode");
        dimensionSet.addDimension("videoErrorMsg");
        dimensionSet.addDimension("bussinessType");
        dimensionSet.addDimension("playWay");
        dimensionSet.addDimension("videoPlayType");
        dimensionSet.addDimension("cdnIP");
        // Keys of extraDimensions are appended after the fixed names; their values later come from
        // toDimensionMap.
        if (playStateInfo.extraDimensions != null && playStateInfo.extraDimensions.size() > 0) {
            for (String key : playStateInfo.extraDimensions.keySet()) {
                dimensionSet.addDimension(key);
            }
        }
        MeasureSet measureSet = MeasureSet.create(new String[0]);
        if (statisticsInfo.measures != null && statisticsInfo.measures.size() > 0) {
            Iterator keyIterator = statisticsInfo.measures.keySet().iterator();
            while (keyIterator.hasNext()) {
                measureSet.addMeasure((String) keyIterator.next());
            }
        }
        // The flag picks the event: true commits to playing, false to beforePlay, and each has its
        // own registration flag.
        if (isPlaying.booleanValue()) {
            page = "playing";
            if (!registeredPlaying.booleanValue()) {
                AppMonitor.register("vpm", "playing", measureSet, dimensionSet, true);
                registeredPlaying = Boolean.valueOf(true);
            }
        } else {
            page = "beforePlay";
            if (!registeredBeforePlay.booleanValue()) {
                AppMonitor.register("vpm", "beforePlay", measureSet, dimensionSet, true);
                registeredBeforePlay = Boolean.valueOf(true);
            }
        }
        DimensionValueSet dSet = DimensionValueSet.create();
        dSet.setMap(playStateInfo.toDimensionMap());
        Map<String, Double> meas = new HashMap();
        if (statisticsInfo.measures != null && statisticsInfo.measures.size() > 0) {
            meas.putAll(statisticsInfo.measures);
        }
        AppMonitor.Stat.commit("vpm", page, dSet, MeasureValueSet.create(meas));
    }

    public static void commitImpairment(BaseInfo2 baseInfo, ImpairmentStatisticsInfo statisticsInfo) {
        if (baseInfo == null || statisticsInfo == null) {
            AnalyticsLog.logDebugArgs("VPM", "baseInfo or statisticsInfo is null");
            return;
        }
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension("videoFormat");
        dimensionSet.addDimension("mediaType");
        dimensionSet.addDimension("sourceIdentity");
        dimensionSet.addDimension("playerCore");
        // As in commitPlayInfo, the caller's extra dimension keys follow the fixed names.
        if (baseInfo.extraDimensions != null && baseInfo.extraDimensions.size() > 0) {
            for (String key : baseInfo.extraDimensions.keySet()) {
                dimensionSet.addDimension(key);
            }
        }
        // The two fixed measures match the two entries toMeasureMap always writes, and extra
        // measure keys are appended the same way that method merges them, so the registered names
        // and the committed values line up.
        MeasureSet measureSet = MeasureSet.create(new String[]{"impairmentDuration", "impairmentInterval"});
        if (statisticsInfo.extraMeasures != null && statisticsInfo.extraMeasures.size() > 0) {
            Iterator keyIterator = statisticsInfo.extraMeasures.keySet().iterator();
            while (keyIterator.hasNext()) {
                measureSet.addMeasure((String) keyIterator.next());
            }
        }
        // Registered on the first call only, with the sets built on that call.
        if (!registeredImpairment.booleanValue()) {
            AppMonitor.register("vpm", "impairment", measureSet, dimensionSet, true);
            registeredImpairment = Boolean.valueOf(true);
        }
        DimensionValueSet dSet = DimensionValueSet.create();
        // Dimension values come from toBaseDimensionMap of the base info.
        dSet.setMap(baseInfo.toBaseDimensionMap());
        AppMonitor.Stat.commit("vpm", "impairment", dSet, MeasureValueSet.create(statisticsInfo.toMeasureMap()));
    }

    public static void commitOnePlay(MediaDimensions mediaInfo, StatisticsValues statisticsInfo) {
        if (mediaInfo == null || statisticsInfo == null) {
            AnalyticsLog.logDebugArgs("VPM", "mediaInfo,mediaInfo", "StatisticsInfo", statisticsInfo);
            return;
        }
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension("mediaType");
        dimensionSet.addDimension("videoWidth");
        dimensionSet.addDimension("videoHeight");
        dimensionSet.addDimension("videoCode");
        dimensionSet.addDimension("screenSize");
        dimensionSet.addDimension("videoFormat");
        dimensionSet.addDimension("beforeDurationAdtype");
        dimensionSet.addDimension("playType");
        dimensionSet.addDimension("playWay");
        dimensionSet.addDimension("videoProtocol");
        dimensionSet.addDimension("sourceIdentity");
        dimensionSet.addDimension("playerCore");
        if (mediaInfo.extraDimensions != null && mediaInfo.extraDimensions.size() > 0) {
            for (String key : mediaInfo.extraDimensions.keySet()) {
                dimensionSet.addDimension(key);
            }
        }
        // Fixed measures cover one whole play, from ad and URL request times to seek count and
        // local cache size; keys from extraMeasures are appended after them.
        MeasureSet measureSet = MeasureSet.create(new String[]{"adPlayDuration", "videoPlayDuration", "bufferLatency", "videoFirstFrameDuration", "videoFrameRate", "avgVideoBitrate", "avgKeyFrameSize", "impairmentFrequency", "impairmentDuration", "impairmentDegree", "duration", "adUrlReqTime", "adPlayerPrepare", "videoUrlReqTime", "videoPlayerPrepare", "seekDuration", "cdnUrlReqDuration", "seekCount", "videoLocalCacheSize"});
        if (statisticsInfo.extraMeasures != null && statisticsInfo.extraMeasures.size() > 0) {
            Iterator keyIterator = statisticsInfo.extraMeasures.keySet().iterator();
            while (keyIterator.hasNext()) {
                measureSet.addMeasure((String) keyIterator.next());
            }
        }
        // Registered on the first call only, with the dimension and measure sets built on that
        // call.
        if (!registeredOnePlay.booleanValue()) {
            AppMonitor.register("vpm", "onePlay", measureSet, dimensionSet, true);
            registeredOnePlay = Boolean.valueOf(true);
        }
        DimensionValueSet dSet = DimensionValueSet.create();
        dSet.setMap(mediaInfo.toDimensionMap());
        // Measure values come from toMeasureMap of the statistics values.
        AppMonitor.Stat.commit("vpm", "onePlay", dSet, MeasureValueSet.create(statisticsInfo.toMeasureMap()));
    }
}
