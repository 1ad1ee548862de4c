/*
 * Reports play heartbeats and on-demand play metrics to AppMonitor under the "vpm" module, as the
 * events playHeartbeat and bmb_play_vod. Each method registers its schema once per process, from
 * seven fixed dimensions plus the first call's map keys. It then commits the given values on every
 * call, including the first.
 */
package unnamed;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;

/**
 * 播放心跳与vod点播通信指标
 */
public final class PlayHeartbeatReporter {

 /**
  * Both maps must be non-null on the first call. Keys that appear only in later calls stay outside
  * the registered schema.
  */
 public static void commitHeartbeat(HashMap<String, String> dimensions, HashMap<String, Double> measures) {

  // The flag is set before registering, so registration is attempted at most once even if it
  // throws.
  if (!heartbeatRegistered) {
   heartbeatRegistered = true; // 一个进程注册一次就行

   DimensionSet set = DimensionSet.create(new String[]{"vid", "playWay", "isRTMPE", "isP2P", "memberType", "isLogin", "format"});
   if (dimensions.size() > 0) {
    for (String dimension : dimensions.keySet()) {
     set.addDimension(dimension);
    }
   }

   MeasureSet measureSet = MeasureSet.create();
   if (measures.size() > 0) {
    for (String measure : measures.keySet()) {
     measureSet.addMeasure(measure);
    }
   }
   AppMonitor.register("vpm", "playHeartbeat", measureSet, set, true);
  }

  DimensionValueSet dimensionValueSet = DimensionValueSet.fromStringMap(dimensions);
  MeasureValueSet measureValueSet = MeasureValueSet.create(measures);
  AppMonitor.Stat.commit("vpm", "playHeartbeat", dimensionValueSet, measureValueSet);
 }

 /**
  * Same flow as commitHeartbeat, with its own flag, for the event bmb_play_vod.
  */
 public static void commitVodPlay(HashMap<String, String> dimensions, HashMap<String, Double> measures) {

  if (!vodPlayRegistered) {
   vodPlayRegistered = true; // 一个进程注册一次就行

   DimensionSet set = DimensionSet.create(new String[]{"vid", "playWay", "isRTMPE", "isP2P", "memberType", "isLogin", "format"});
   if (dimensions.size() > 0) {
    for (String dimension : dimensions.keySet()) {
     set.addDimension(dimension);
    }
   }

   MeasureSet measureSet = MeasureSet.create();
   if (measures.size() > 0) {
    for (String measure : measures.keySet()) {
     measureSet.addMeasure(measure);
    }
   }
   AppMonitor.register("vpm", "bmb_play_vod", measureSet, set, true);
  }

  DimensionValueSet dimensionValueSet = DimensionValueSet.fromStringMap(dimensions);
  MeasureValueSet measureValueSet = MeasureValueSet.create(measures);
  AppMonitor.Stat.commit("vpm", "bmb_play_vod", dimensionValueSet, measureValueSet);
 }

 /**
  * Private registration flags for this class, kept apart from AdStatReporter's flags.
  */
 private static boolean heartbeatRegistered = false;
 private static boolean vodPlayRegistered = false;
}
