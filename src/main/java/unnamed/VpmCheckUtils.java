/*
 * Counts buffering events per playback and, once they come often enough, schedules one feedback
 * log upload. resetCatonCounters loads the count and interval thresholds and clears the
 * per-playback records. reportByPsid counts an event and checks the thresholds. scheduleFeedback
 * sends the report as a TaskScheduler task. The reportScheduled flag stops all further counting
 * and reports until the next reset.
 */
package unnamed;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import android.text.TextUtils;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.tools.SystemProUtils;

import java.util.HashMap;
import java.util.Map;

public final class VpmCheckUtils {
 private static String tag = "VPMCheckUtils";

 /**
  * Stall count threshold as text, loaded once and then kept for the process.
  */
 private static String catonCount = "";

 /**
  * Interval threshold in minutes as text, loaded the same way.
  */
 private static String catonInterval = "";

 /**
  * Records keyed by psid or by its fallback ids; cleared on each reset.
  */
 private static Map<String, LoadingRecord> loadingRecords = new HashMap<String, LoadingRecord>();

 private static boolean reportScheduled = false;

 private static String lastPsid = "";

 private static String lastVid = "";

 private static String ignoredHosts = "www|qq|baidu|iqiyi|qy|com|mirror|ugcws|sina|902059|cmcc|default|haku99|hifuntv|huya|907706|29aiav|bdstatic|599017|migu|aqjkw|aikan|hifuntv|myqcloud";
 private static String cdnHosts = "ali|youku|yk|ott.tvpartner.example|cp12.cablepartner.example|aliyun|taobao";

 /**
  * 重置卡顿统计数据
  */
 public static void resetCatonCounters() {
  // A debug system property takes precedence over the cloud config value, and the default is
  // "100".
  if (TextUtils.isEmpty(catonCount)) {

   catonCount = SystemProUtils.getSystemProperties("debug.ott.player.caton.cnt", "");
   if (TextUtils.isEmpty(catonCount)) {
    catonCount = CloudPlayerConfig.getInstance().getConfigValue("ott_player_vpm_report_caton_count", "100");
   }
  }
  if (TextUtils.isEmpty(catonInterval)) {
   // Same lookup for the interval, which defaults to "3" minutes.
   catonInterval = SystemProUtils.getSystemProperties("debug.ott.player.caton.ivl", "");
   if (TextUtils.isEmpty(catonInterval)) {
    catonInterval = CloudPlayerConfig.getInstance().getConfigValue("ott_player_vpm_report_caton_interval", "3");
   }
  }
  //清空统计数据
  loadingRecords.clear();
  reportScheduled = false;
 }

 public static void reportByPsid(String psid) {
  // The key falls back to the session id, then to the video id; if none of them is set, nothing is
  // counted.
  if (TextUtils.isEmpty(psid)) {
   psid = PlayerStatsInfo.getInstance().sessionId;
  }

  if (TextUtils.isEmpty(psid)) {
   psid = PlayerStatsInfo.getInstance().videoId;
  }

  if (TextUtils.isEmpty(psid)) {
   return;
  }

  // While a report is pending, events are not counted at all, so counts stay frozen until
  // resetCatonCounters.
  if (reportScheduled) {
   // 已经在报卡顿了，就不多搞了
   return;
  }

  LoadingRecord record = null;
  long time = System.currentTimeMillis();
  // The first event for a key creates a record with count 1. Later events move the previous time
  // into loadingOldTime and add one to the count.
  if (!loadingRecords.containsKey(psid)) {
   record = new LoadingRecord();
   record.loadingTime = time;
   record.loadingOldTime = time;

   ++record.loadCount;
   loadingRecords.put(psid, record);
  } else {
   record = loadingRecords.get(psid);
   if (null != record) {
    record.loadingOldTime = record.loadingTime;
    record.loadingTime = time;
    ++record.loadCount;
   }
  }

  if (null != record) {
   if (SdkLog.isLoggable()) {
    SdkLog.logDebug(tag, "vpmReportByPsid loadingCount : " + record.loadCount + " , loadingOldTime " + record.loadingOldTime + " , loadingTime : " + record.loadingTime + " ,loadingInit : " + record.loadingInit);
   }

   // Two triggers: more than catonCount events, or more than a fifth of that once the record is
   // older than the interval. With the defaults, the 101st event reports. The 21st event also
   // reports if it comes more than 180000 ms after the record was created.
   if ((record.loadCount > ConvertVoUtil.toInt(catonCount, 100)) && !reportScheduled) {
    reportScheduled = true;
    scheduleFeedback();
   } else if ((record.loadCount > ConvertVoUtil.toInt(catonCount, 100) / 5) &&
           (record.loadingTime - record.loadingInit) > ConvertVoUtil.toLong(catonInterval, 3L) * 60 * 1000 &&
           !reportScheduled) {
    reportScheduled = true;
    scheduleFeedback();
   }
  }
 }

 private static void scheduleFeedback() {
  // Handed to TaskScheduler rather than run inline.
  TaskScheduler.execute(new Runnable() {
   @Override
   public void run() {
    Map<String, String> arg = new HashMap<String, String>();
    // 上报
    String timestap = TimeUtil.currentTimestamp();
    arg.put("feedback_id", timestap);
    arg.put("utid", AdParams.getUtdidEncoded());
    arg.put("device", SystemProUtils.getDeviceName());
    arg.put("version", PlayerStatsInfo.getInstance().appVersionName);
    arg.put("reasonInfo", "频繁卡顿日志 (" + timestap + "_" + PlayerStatsInfo.getInstance().appVer + ")");

    // The channel name is chosen by app id; an unmatched id keeps this initial value.
    String name = "cibn_feedback_APPKEY2";

    if ("APPKEY1@android".equals(OTTPlayer.getInstance().getAppId())) {
     name = "Taitan_TV_feedback";
    } else if ("APPKEY2@android".equals(OTTPlayer.getInstance().getAppId())) {
     name = "cibn_feedback_APPKEY2";
    } else if ("APPKEY3@android".equals(OTTPlayer.getInstance().getAppId())) {
     name = "Wasukumiao_TV_feedback";
    } else if ("APPKEY4@android".equals(OTTPlayer.getInstance().getAppId())) {
     name = "yunosTV_feedback_APPKEY4";
    } else if ("APPKEY5@android".equals(OTTPlayer.getInstance().getAppId())) {
     name = "lianmeng_feedback_APPKEY5";
    } else if ("APPKEY6@android".equals(OTTPlayer.getInstance().getAppId())) {
     name = "youkuTV_feedback_APPKEY6";
    }
    DebugLog.reportFeedback(OTTPlayer.getInstance().sdkContext, "FEEDBACK", name, arg);

    if (SdkLog.isLoggable()) {
     SdkLog.logDebug(tag, "vpmReportLoadingTlog  name== " + name + " , OTTPlayer.getInstance().getAppId() : " + OTTPlayer.getInstance().getAppId());
    }
   }
  });
 }

 /**
  * 加载记录
  */
 static final class LoadingRecord {
  public int loadCount = 0;

  public long loadingTime = System.currentTimeMillis();

  public long loadingOldTime = System.currentTimeMillis();

  public long loadingInit = System.currentTimeMillis();

  private LoadingRecord() {
  }
 }
}
