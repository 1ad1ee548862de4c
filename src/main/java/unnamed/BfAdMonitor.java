/*
 * Maps stall reports from an ImpairmentTracker onto the ad breaks of the current video and reports
 * each stall that starts inside an ad through AdStatReporter.commitAdImpairment. setAdvInfo turns
 * the ad list into AdPoint entries with millisecond times laid out on one combined timeline.
 * onImpair looks up the stall's start position with findAdPointIndex and fills the ad and video
 * dimensions from the matched AdvItem and the player.
 */
package unnamed;

import android.os.Handler;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.yunos.tv.player.OTTPlayer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用于监听视频播放过程卡顿，将信息进行上报
 */
public final class BfAdMonitor implements ImpairmentTracker.ImpairListener {
 /**
  * Tracker that setAdvInfo resets whenever new ad info arrives.
  */
 public ImpairmentTracker callback;
 public VideoViewImpl player;

 AdvInfo advInfo;
 public ArrayList<AdPoint> adPoints;
 public Handler handler;
 public int lastIndex = -1;
 public int currentIndex;

 /**
  * One ad break. startTime and duration are in milliseconds; absoluteStart is the break's start on
  * a timeline that also counts the durations of earlier ads.
  */
 public final class AdPoint {
  public int startTime;
  public int duration;
  public int absoluteStart;
  public AdvItem adItem;

  AdPoint() {
  }
 }

 public BfAdMonitor(VideoViewImpl player) {
  this.player = player;
  this.handler = OTTPlayer.getInstance().handler;
 }

 /**
  * 设置广告信息
  * @param info 广告信息
  */
 public final void setAdvInfo(AdvInfo info) {
  // State is cleared before the new info is read, so a null or empty info leaves no ad points and
  // findAdPointIndex returns -1.
  advInfo = null;

  if (adPoints != null)
   adPoints.clear();
  currentIndex = 0;
  lastIndex = -1;

  if (null != callback)
   callback.reset();

  advInfo = info;
  if (advInfo != null) {
   if (advInfo.getAdvItemList() != null && advInfo.getAdvItemList().size() > 0) {
    if (adPoints == null)
     adPoints = new ArrayList<>();

    for (int i = 0; i < advInfo.getAdvItemList().size(); i++) {
     AdvItem BFVAL = advInfo.getAdvItemList().get(i);
     // Items without position info are skipped, so indexes into adPoints do not match indexes into
     // the ad item list.
     if (BFVAL.getStreamingAdPositionInfo() != null) {
      AdPoint DOT = new AdPoint();
      // Seconds become int milliseconds: a 15 s ad becomes 15000.
      DOT.startTime = BFVAL.getStreamingAdPositionInfo().getStartTime() * 1000;
      DOT.duration = BFVAL.getDuration() * 1000;
      DOT.adItem = BFVAL;

      adPoints.add(DOT);
     } else {
      if (SdkLog.isLoggable()) {
       SdkLog.logInfo("VpmBFAdMonitor", "setBFAdInfo DOT null, value " + i);
      }
     }
    }

    // 各广告在整体时间轴上的起始位置 = 自身起始 + 之前广告的总时长
    int padStartTime = 0;
    // Example: ads at 0 s lasting 15 s and at 60 s lasting 30 s get absoluteStart 0 and 60000 +
    // 15000 = 75000, because the second break starts after the first one has played.
    for (int i = 0; i < adPoints.size(); i++) {
     adPoints.get(i).absoluteStart = adPoints.get(i).startTime + padStartTime;
     padStartTime += adPoints.get(i).duration;
    }

    if (SdkLog.isLoggable())
     SdkLog.logInfo("VpmBFAdMonitor", "setBFAdInfo adSize=" + adPoints.size());
   } else {
    if (SdkLog.isLoggable())
     SdkLog.logInfo("VpmBFAdMonitor", "setBFAdInfo BFVAL empty");
   }
  } else {
   if (SdkLog.isLoggable())
    SdkLog.logInfo("VpmBFAdMonitor", "setBFAdInfo adInfo null");
  }
 }

 @Override
 public final void onImpair(final int duration, final int interval, int startPos, int endPos) {
  if (OTTPlayer.getInstance().isDebug()) {
   SdkLog.logInfo("VpmBFAdMonitor", "onImpairment duration=" + duration + " interval=" + interval + " startPos=" + startPos +
           " endPos=" + endPos);
  }
  // Only the stall's start position picks the ad, so a stall that begins in content and runs into
  // an ad is not reported.
  final int apIndex = findAdPointIndex(startPos);
  if (apIndex >= 0) {
   AdvItem adValue = adPoints.get(apIndex).adItem;
   if (adValue != null) {
    String adVid = adValue.getVideoId();
    String adUrl = adValue.getResUrl();
    String resId = adValue.getResId();

    // Video fields are added only when a player is attached; codeVersion and ccode are not set
    // here.
    final HashMap<String, String> arg = new HashMap<>();
    arg.put("playerSource", OTTPlayer.getInstance().getPid());
    if (player != null) {
     arg.put("videoVid", player.getFiledId());
     arg.put("videoShowId", player.getShowId());
     int definition = player.currentDefinition;
     arg.put("videoFormat", VideoDisplayUtils.getDefinitionName(definition));
     arg.put("videoVideoCode", player.isH265Playing() ? "1" : "0");
     if (OTTPlayer.getInstance().isDebug()) {
      SdkLog.logInfo("VpmBFAdMonitor", "onImpairment adIndex=" + apIndex + " adVid=" + adVid + " id=" + resId + " adUrl=" + adUrl);
      if (SdkLog.isLoggable()) {
       SdkLog.logInfo("VpmBFAdMonitor", "onImpairment videoVid=" + player.getFiledId() + " videoShowId=" + player.getShowId() + " videoFormat" +
               "=" + definition);
      }
     }
    }
    arg.put("adVid", adVid);
    arg.put("adUrl", adUrl);
    // Ad format, file formats, ad codec and adType are fixed values for this kind of ad.
    arg.put("adFormat", "高清");
    arg.put("adFileformat", "1");
    arg.put("videoFileformat", "1");
    arg.put("adVideoCode", "0");
    arg.put("adType", "3");
    arg.put("impairmentDuration", String.valueOf(duration));
    arg.put("impairmentInterval", String.valueOf(interval));
    // The measure map is empty, so a first report registers adImpairment with no measures.
    final HashMap<String,Double> values=new HashMap<>();
    AdStatReporter.commitAdImpairment(arg, values);
   }

  }
 }

 public final boolean hasAdPoints() {
  return adPoints != null && adPoints.size() > 0;
 }

 /**
  * 找到指定位置所对应的广告时间
  * @param seekPos 指定的位置
  * @return 找到时返回下标，否则返回-1
  */
 public final int findAdPointIndex(int seekPos) {
  // Linear scan in list order with both ends inclusive. A position that is exactly one break's end
  // and the next break's start returns the earlier index.
  if (adPoints != null && adPoints.size() > 0) {
   for (int i = 0; i < adPoints.size(); i++) {
    AdPoint ap = adPoints.get(i);
    if (seekPos >= ap.absoluteStart && seekPos <= ap.absoluteStart + ap.duration)
     return i;
   }
  }
  return -1;
 }
}
