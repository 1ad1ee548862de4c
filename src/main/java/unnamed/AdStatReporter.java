/*
 * Reports ad playback, ad error and ad stall events to AppMonitor under the "vpm" module, as the
 * events adPlay, adError and adImpairment. Each commit method registers its event once per process
 * and then commits the given values. The registered schema is a fixed dimension list plus the keys
 * of the maps passed on that first call. A static flag per event records the registration, so only
 * the first call's keys shape the schema.
 */
package unnamed;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;

/**
 * 广告信息统计上报
 */
public final class AdStatReporter {

 /**
  * The dimension map supplies string values and the measure map supplies double values. Both must
  * be non-null on the first call, where size() and keySet() are read. Keys that appear only in
  * later calls are not added to the registered schema.
  */
 public static void commitAdPlay(HashMap<String, String> dimensions, HashMap<String, Double> measures) {

  // The flag is set before registering, so registration is attempted at most once per process,
  // even if it throws.
  if (!playRegistered) {
   playRegistered = true; // 一个进程注册一次就行

   // Fourteen fixed dimensions come first, then every key of the first call's dimension map.
   DimensionSet set = DimensionSet.create();
   set.addDimension("codeVersion");
   set.addDimension("playerSource");
   set.addDimension("videoVid");
   set.addDimension("videoShowId");
   set.addDimension("adVid");
   set.addDimension("adUrl");
   set.addDimension("videoFormat");
   set.addDimension("adFormat");
   set.addDimension("adFileformat");
   set.addDimension("videoFileformat");
   set.addDimension("adVideoCode");
   set.addDimension("videoVideoCode");
   set.addDimension("ccode");
   set.addDimension("adType");
   if (dimensions.size() > 0) {
    for (String dimension : dimensions.keySet()) {
     set.addDimension(dimension);
    }
   }

   // Measures come only from the caller's keys, so a first call with an empty measure map
   // registers an event with no measures.
   MeasureSet measureSet = MeasureSet.create();
   if (measures.size() > 0) {
    for (String measure : measures.keySet()) {
     measureSet.addMeasure(measure);
    }
   }
   AppMonitor.register("vpm", "adPlay", measureSet, set, true);
  }

  // Values are built on every call, including the first, so the first call both registers and
  // commits.
  DimensionValueSet dimensionValueSet = DimensionValueSet.fromStringMap(dimensions);
  MeasureValueSet measureValueSet = MeasureValueSet.create(measures);
  AppMonitor.Stat.commit("vpm", "adPlay", dimensionValueSet, measureValueSet);
 }

 /**
  * Same flow as commitAdPlay, with its own flag and the event name adError. The fixed list adds
  * errorCode and errorMsg, sixteen dimensions in all.
  */
 public static void commitAdError(HashMap<String, String> dimensions, HashMap<String, Double> measures) {

  if (!errorRegistered) {
   errorRegistered = true; // 一个进程注册一次就行

   DimensionSet set = DimensionSet.create();
   set.addDimension("codeVersion");
   set.addDimension("playerSource");
   set.addDimension("videoVid");
   set.addDimension("videoShowId");
   set.addDimension("adVid");
   set.addDimension("adUrl");
   set.addDimension("videoFormat");
   set.addDimension("adFormat");
   set.addDimension("errorCode");
   set.addDimension("errorMsg");
   set.addDimension("adFileformat");
   set.addDimension("videoFileformat");
   set.addDimension("adVideoCode");
   set.addDimension("videoVideoCode");
   set.addDimension("ccode");
   set.addDimension("adType");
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
   AppMonitor.register("vpm", "adError", measureSet, set, true);
  }

  DimensionValueSet dimensionValueSet = DimensionValueSet.fromStringMap(dimensions);
  MeasureValueSet measureValueSet = MeasureValueSet.create(measures);
  AppMonitor.Stat.commit("vpm", "adError", dimensionValueSet, measureValueSet);
 }

 /**
  * Same flow for stalls, with the event adImpairment. The fixed list adds impairmentDuration and
  * impairmentInterval as dimensions, so BfAdMonitor.onImpair sends those stall numbers as strings.
  */
 public static void commitAdImpairment(HashMap<String, String> dimensions, HashMap<String, Double> measures) {

  if (!impairmentRegistered) {
   impairmentRegistered = true;

   DimensionSet set = DimensionSet.create();
   set.addDimension("codeVersion");
   set.addDimension("playerSource");
   set.addDimension("videoVid");
   set.addDimension("videoShowId");
   set.addDimension("adVid");
   set.addDimension("adUrl");
   set.addDimension("videoFormat");
   set.addDimension("adFormat");
   set.addDimension("impairmentDuration");
   set.addDimension("impairmentInterval");
   set.addDimension("adFileformat");
   set.addDimension("videoFileformat");
   set.addDimension("adVideoCode");
   set.addDimension("videoVideoCode");
   set.addDimension("ccode");
   set.addDimension("adType");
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
   AppMonitor.register("vpm", "adImpairment", measureSet, set, true);
  }

  DimensionValueSet dimensionValueSet = DimensionValueSet.fromStringMap(dimensions);
  MeasureValueSet measureValueSet = MeasureValueSet.create(measures);
  AppMonitor.Stat.commit("vpm", "adImpairment", dimensionValueSet, measureValueSet);
 }

 /**
  * Registration flags, one for each commit method; they are package-visible statics that last for
  * the process.
  */
 static boolean playRegistered = false;
 static boolean errorRegistered = false;
 static boolean impairmentRegistered = false;
}
