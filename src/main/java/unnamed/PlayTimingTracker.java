/*
 * Collects static elapsedRealtime timestamps for the stages of starting playback. On the first
 * frame it turns them into one line of stage durations in milliseconds and hands that line to
 * logInfo. Marks are taken only while enabled is true. reportFirstFrame turns enabled off, so each
 * new run has to set it again.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

/**
 * 起播计时
 */
public final class PlayTimingTracker {

 private static long startTime;

 private static long prepareStartTime;

 private static long upsRequestStart;

 private static long upsRequestEnd;

 private static long m3u8StartTime;

 private static long m3u8OkTime;

 private static long firstSliceStartTime;

 private static long firstSliceOkTime;

 private static long playStartTime;

 private static long readyTime;

 private static long firstFrameTime;

 private static boolean enabled = false;

 /**
  * Becomes true when the UPS request ends and then blocks both UPS marks, so only the first
  * request is timed.
  */
 private static boolean upsFinished = false;

 private static long preconditionTime;

 private static boolean debugEnabled = false;

 public static void markUpsRequestStart() {
  if (!enabled) {
   return;
  }
  if (!upsFinished) {
   upsRequestStart = SystemClock.elapsedRealtime();
   logInfo("ups请求开始 ： " + upsRequestStart);
  }
 }

 public static void markUpsRequestEnd() {
  if (!enabled) {
   return;
  }
  if (!upsFinished) {
   upsRequestEnd = SystemClock.elapsedRealtime();
   upsFinished = true;
   logInfo("ups请求结束 ： " + upsRequestEnd);
  }

 }

 public static void markPlayReady() {
  if (!enabled) {
   return;
  }
  readyTime = SystemClock.elapsedRealtime();
  logInfo("起播就绪 ： " + readyTime);
 }

 public static void reportFirstFrame(long frameTime) {
  // A non-positive frameTime is replaced by the current elapsedRealtime.
  firstFrameTime = frameTime <= 0 ? SystemClock.elapsedRealtime() : frameTime;
  logInfo("视频第一帧 ： " + firstFrameTime);

  // Disabled before the summary is built, so no mark taken after the first frame can change these
  // numbers.
  enabled = false;
  FluentStringBuilder fluentStringBuilder = FluentStringBuilder.create();
  fluentStringBuilder.append("酷喵背景显示耗时 ups开始请求 ups请求返回 起播开始 m3u8开始 m3u8OK 首切片开始 首切片OK 起播就绪 第一帧耗时 总耗时");
  fluentStringBuilder.append("\n");
  // Columns follow the header order. Example: playStartTime 1000 and readyTime 1250 give 250 in
  // the ready column. Any stage never marked enters the differences as 0.
  fluentStringBuilder.append((preconditionTime - startTime) + " ");
  fluentStringBuilder.append((upsRequestStart - prepareStartTime) + " ");
  fluentStringBuilder.append((upsRequestEnd - upsRequestStart) + " ");
  fluentStringBuilder.append((playStartTime - startTime) + " ");
  fluentStringBuilder.append((m3u8StartTime - startTime) + " ");
  fluentStringBuilder.append((m3u8OkTime - m3u8StartTime) + " ");
  fluentStringBuilder.append((firstSliceStartTime - startTime) + " ");
  fluentStringBuilder.append((firstSliceOkTime - firstSliceStartTime) + " ");
  fluentStringBuilder.append((readyTime - playStartTime) + " ");
  fluentStringBuilder.append((firstFrameTime - readyTime) + " ");
  fluentStringBuilder.append((firstFrameTime - startTime));
  logInfo(fluentStringBuilder.toString());

  logInfo("播放耗时时间：" + (firstFrameTime - startTime));


 }

 public static void reportUpsParse(long upsParseCost, String extInfo) {
  FluentStringBuilder fluentStringBuilder = FluentStringBuilder.create();
  fluentStringBuilder.append("ups耗时拆解 : " + upsParseCost);
  fluentStringBuilder.append("\nckey jsonParse netCost serverCost");
  fluentStringBuilder.append("\n");
  // extInfo is appended as given, after the header line that names its columns; an empty or null
  // value leaves just the header.
  if (!TextUtils.isEmpty(extInfo)) {
   fluentStringBuilder.append(extInfo);
  }
  logInfo(fluentStringBuilder.toString());
 }

 private static void logInfo(String info) {
  // 日志不输出
 }
}
