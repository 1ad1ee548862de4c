/*
 * Commits four playback events to AppMonitor under module vpm: playScene, oneChange,
 * playAbnormalSummary and playAbnormalDetail. Each commit method follows the same order: return
 * when mediaInfo is null, register the point when its flag is still false, using fixed dimension
 * names plus the extra keys of that call, then commit the dimension values and any measure values.
 * The static flags are the only shared state and are never set back to false, so the schema fixed
 * by the registering call holds for the rest of the class's life.
 */
package unnamed;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Iterator;
import java.util.Map;

public final class VpmReporter2
{
  /**
   * Each flag becomes true right after its register call; nothing in the class resets it.
   */
  private static Boolean playAbnormalSummaryRegistered = Boolean.valueOf(false);
  private static Boolean playAbnormalDetailRegistered = Boolean.valueOf(false);
  private static Boolean commonRegistered = Boolean.valueOf(false);
  private static Boolean playSceneRegistered = Boolean.valueOf(false);
  
  private static Boolean oneChangeRegistered = Boolean.valueOf(false);
  
  /**
   * Records a playScene event with dimensions only; its measure set is created empty.
   */
  public static void commitPlayScene(DimensionMeasureSource mediaInfo)
  {
    if (mediaInfo == null)
    {
      if (SdkLog.isLoggable()) {
        SdkLog.logDebug("VpmLog", "playScene no dimensions");
      }
      return;
    }
    if (!playSceneRegistered.booleanValue())
    {
      DimensionSet dimensionSet = DimensionSet.create();
      dimensionSet.addDimension("videoFormat");
      dimensionSet.addDimension("mediaType");
      dimensionSet.addDimension("videoCode");
      dimensionSet.addDimension("playerCore");
      dimensionSet.addDimension("psid");
      dimensionSet.addDimension("vid");
      dimensionSet.addDimension("preloadScene");
      dimensionSet.addDimension("shuttleScene");
      dimensionSet.addDimension("isPreload");
      dimensionSet.addDimension("isShuttle");
      // Only extra keys present on the registering call become dimensions; keys that first appear
      // on later calls are never registered.
      Map<String, String> dimensionsExtra = mediaInfo.getExtraMap();
      if ((dimensionsExtra != null) && (dimensionsExtra.size() > 0))
      {
        Iterator<String> iterator = dimensionsExtra.keySet().iterator();
        while (iterator.hasNext())
        {
          String key = iterator.next();
          dimensionSet.addDimension(key);
        }
      }
      MeasureSet measureSet = MeasureSet.create();
      AppMonitor.register("vpm", "playScene", measureSet, dimensionSet, true);
      playSceneRegistered = Boolean.valueOf(true);
    }
    DimensionValueSet dimensionValueSet = DimensionValueSet.create();
    dimensionValueSet.setMap(mediaInfo.getValueMap());
    // Created from null, matching the empty measure set registered for playScene.
    MeasureValueSet measureValueSet = MeasureValueSet.create(null);
    AppMonitor.Stat.commit("vpm", "playScene", dimensionValueSet, measureValueSet);
  }
  
  /**
   * Records a oneChange event; valuesInfo may be null, in which case only dimensions are
   * committed.
   */
  public static void commitOneChange(DimensionMeasureSource mediaInfo, DimensionMeasureSource valuesInfo)
  {
    if (mediaInfo == null)
    {
      if (SdkLog.isLoggable()) {
        SdkLog.logDebug("VpmLog", "one change no dimensions");
      }
      return;
    }
    if (!oneChangeRegistered.booleanValue())
    {
      DimensionSet dimensionSet = DimensionSet.create();
      dimensionSet.addDimension("mediaType");
      dimensionSet.addDimension("videoCodec");
      dimensionSet.addDimension("videoFormat");
      dimensionSet.addDimension("changeType");
      dimensionSet.addDimension("playWay");
      dimensionSet.addDimension("playerCore");
      dimensionSet.addDimension("decodingType");
      dimensionSet.addDimension("vid");
      dimensionSet.addDimension("videoFormatBefore");
      Map<String, String> dimensionsExtra = mediaInfo.getExtraMap();
      if ((dimensionsExtra != null) && (dimensionsExtra.size() > 0))
      {
        Iterator<String> iterator = dimensionsExtra.keySet().iterator();
        while (iterator.hasNext())
        {
          String key = iterator.next();
          dimensionSet.addDimension(key);
        }
      }
      // Sixteen fixed measure names; extra keys from valuesInfo on the registering call are added
      // after them.
      MeasureSet measureSet = MeasureSet.create(new String[] { "videoPlayDuration", "videoFrameRate", "avgVideoBitrate", "DolbyTime", "abrChangeGearNumber", "abrChangeGearOnSeekNumber", "abrDownLoadM3u8Time", "abrDurationFromStart", "abrGearImpairmentCount", "abrGearSwitchUpFactor", "abrSwitchID", "abrSwitchMethod", "abrTimeoutCount", "abrTimeoutCurrentSetting", "abrTimeoutDurationFromStart", "abrTimeoutIndex" });
      Map<String, Double> valuesExtra;
      // If valuesInfo is null on the registering call, the point keeps only the sixteen fixed
      // measures.
      if (valuesInfo == null) {
        valuesExtra = null;
      } else {
        valuesExtra = valuesInfo.getExtraMap();
      }
      if ((valuesExtra != null) && (valuesExtra.size() > 0))
      {
        for (String key : valuesExtra.keySet()) {
          measureSet.addMeasure(key);
        }
      }
      AppMonitor.register("vpm", "oneChange", measureSet, dimensionSet, true);
      oneChangeRegistered = Boolean.valueOf(true);
    }
    mediaInfo.getValueMap();
    DimensionValueSet dimensionValueSet = DimensionValueSet.create();
    dimensionValueSet.setMap(mediaInfo.getValueMap());
    // Measure values come from valuesInfo's value map, or from null when valuesInfo is absent.
    MeasureValueSet measureValueSet = MeasureValueSet.create(valuesInfo != null ? valuesInfo.getValueMap() : null);
    AppMonitor.Stat.commit("vpm", "oneChange", dimensionValueSet, measureValueSet);
    if (SdkLog.isLoggable()) {
      // Logged once the commit call returns without an exception.
      SdkLog.logInfo("VpmLog", "commit one change , success");
    }
  }
  
  /**
   * Records a playAbnormalSummary event; unlike the two methods above, its debug logs are not
   * gated by isLoggable.
   */
  public static void commitPlayAbnormalSummary(DimensionMeasureSource mediaInfo, DimensionMeasureSource valuesInfo)
  {
    if (mediaInfo == null)
    {
      SdkLog.logDebug("VpmLog", "commitPlayAbnormalSummary no dimensions");
      return;
    }
    if (!playAbnormalSummaryRegistered.booleanValue())
    {
      DimensionSet dimensionSet = DimensionSet.create();
      dimensionSet.addDimension("psid");
      dimensionSet.addDimension("streamType");
      dimensionSet.addDimension("mediaType");
      dimensionSet.addDimension("playerSource");
      dimensionSet.addDimension("playWay");
      dimensionSet.addDimension("deviceChip");
      dimensionSet.addDimension("isP2P");
      dimensionSet.addDimension("isVip");
      dimensionSet.addDimension("showid");
      dimensionSet.addDimension("vid");
      dimensionSet.addDimension("drmType");
      dimensionSet.addDimension("dolbyType");
      Map<String, String> dimensionsExtra = mediaInfo.getExtraMap();
      if ((dimensionsExtra != null) && (dimensionsExtra.size() > 0))
      {
        Iterator<String> iterator = dimensionsExtra.keySet().iterator();
        while (iterator.hasNext())
        {
          String key = iterator.next();
          dimensionSet.addDimension(key);
        }
      }
      // No fixed measures here, so every measure comes from valuesInfo's extra keys on the
      // registering call; a null valuesInfo then leaves the point with no measures.
      MeasureSet measureSet = MeasureSet.create();
      Map<String, Double> valuesExtra;
      if (valuesInfo == null) {
        valuesExtra = null;
      } else {
        valuesExtra = valuesInfo.getExtraMap();
      }
      if ((valuesExtra != null) && (valuesExtra.size() > 0))
      {
        for (String key : valuesExtra.keySet()) {
          measureSet.addMeasure(key);
        }
      }
      AppMonitor.register("vpm", "playAbnormalSummary", measureSet, dimensionSet, true);
      playAbnormalSummaryRegistered = Boolean.valueOf(true);
    }
    SdkLog.logDebug("VpmLog", "commitPlayAbnormalSummary ...");
    DimensionValueSet dimensionValueSet = DimensionValueSet.create();
    dimensionValueSet.setMap(mediaInfo.getValueMap());
    MeasureValueSet measureValueSet = MeasureValueSet.create(valuesInfo != null ? valuesInfo.getValueMap() : null);
    // Values whose keys were not registered as measures or dimensions still go into the value sets
    // passed here.
    AppMonitor.Stat.commit("vpm", "playAbnormalSummary", dimensionValueSet, measureValueSet);
  }
  
  /**
   * Records a playAbnormalDetail event with the same dimension list as the summary, but under its
   * own point name and registration flag.
   */
  public static void commitPlayAbnormalDetail(DimensionMeasureSource mediaInfo, DimensionMeasureSource valuesInfo)
  {
    if (mediaInfo == null)
    {
      SdkLog.logDebug("VpmLog", "commitPlayAbnormalDetail no dimensions");
      return;
    }
    if (!playAbnormalDetailRegistered.booleanValue())
    {
      DimensionSet dimensionSet = DimensionSet.create();
      dimensionSet.addDimension("psid");
      dimensionSet.addDimension("streamType");
      dimensionSet.addDimension("mediaType");
      dimensionSet.addDimension("playerSource");
      dimensionSet.addDimension("playWay");
      dimensionSet.addDimension("deviceChip");
      dimensionSet.addDimension("isP2P");
      dimensionSet.addDimension("isVip");
      dimensionSet.addDimension("showid");
      dimensionSet.addDimension("vid");
      dimensionSet.addDimension("drmType");
      dimensionSet.addDimension("dolbyType");
      Map<String, String> dimensionsExtra = mediaInfo.getExtraMap();
      if ((dimensionsExtra != null) && (dimensionsExtra.size() > 0))
      {
        Iterator<String> iterator = dimensionsExtra.keySet().iterator();
        while (iterator.hasNext())
        {
          String key = iterator.next();
          dimensionSet.addDimension(key);
        }
      }
      // As in the summary, the measure names come only from valuesInfo's extra keys on the
      // registering call.
      MeasureSet measureSet = MeasureSet.create();
      Map<String, Double> valuesExtra;
      if (valuesInfo == null) {
        valuesExtra = null;
      } else {
        valuesExtra = valuesInfo.getExtraMap();
      }
      if ((valuesExtra != null) && (valuesExtra.size() > 0))
      {
        for (String key : valuesExtra.keySet()) {
          measureSet.addMeasure(key);
        }
      }
      AppMonitor.register("vpm", "playAbnormalDetail", measureSet, dimensionSet, true);
      playAbnormalDetailRegistered = Boolean.valueOf(true);
    }
    SdkLog.logDebug("VpmLog", "commitPlayAbnormalDetail ...");
    DimensionValueSet dimensionValueSet = DimensionValueSet.create();
    dimensionValueSet.setMap(mediaInfo.getValueMap());
    MeasureValueSet measureValueSet = MeasureValueSet.create(valuesInfo != null ? valuesInfo.getValueMap() : null);
    // Commits to the detail point even when valuesInfo is null, sending dimensions alone.
    AppMonitor.Stat.commit("vpm", "playAbnormalDetail", dimensionValueSet, measureValueSet);
  }
}
