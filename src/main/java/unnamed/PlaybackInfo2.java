/*
 * Describes one playback for reporting: format, media type, player core, codec, ids and the
 * preload and shuttle scenes. getMeasures flattens these into a string map in which every missing
 * value becomes "-1". getDimensions supplies no map.
 */
package unnamed;

import android.os.SystemClock;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PlaybackInfo2 implements DimensionMeasureSource {

 /**
  * 视频格式
  */
 public String videoFormat;

 /**
  * 媒体资源类型
  */
 public MotuMediaType mediaType;

 /**
  * 播放器内核
  */
 public String playerCore;

 /**
  * 编码
  */
 public MotuVideoCode videoCode;

 /**
  * 播放id
  */
 public String psid;


 public String vid;

 /**
  * 预加载场景
  */
 public PreloadInfo preloadScene;

 /**
  * 穿山梭
  */
 public ShuttleInfo shuttleScene;

 /**
  * 创建时刻
  */
 public long startTime = 0;

 /**
  * 是否预加载
  */
 public int isPreload = -1;

 /**
  * 是否穿山梭
  */
 public int isShuttle = -1;

 /**
  * 是否ups预加载
  */
 public int isUpsPreload = -1;

 //是否广告预加载
 public int isAdPreload = -1;


 public PlaybackInfo2() {
  // JsonParams' constructor is declared to throw, so the scene setup is guarded. If it fails, a
  // scene may stay null, and getMeasures then reports that scene as "-1".
  try {
   // Creation moment on the elapsedRealtime clock, which wall-clock changes do not affect.
   startTime = SystemClock.elapsedRealtime();
   preloadScene = new PreloadInfo();

   // Each scene key starts at "-1" so that an unset value still appears in the serialized JSON.
   preloadScene.setProperty("ad_pre_condition", "-1");
   preloadScene.setProperty("video_pre_condition", "-1");
   preloadScene.setProperty("ad_pre_video_time", "-1");
   preloadScene.setProperty("video_pre_use", "-1");
   preloadScene.setProperty("ad_pre_use", "-1");

   //shuttle
   shuttleScene = new ShuttleInfo();

   shuttleScene.setProperty("seek_pos", "-1");
   shuttleScene.setProperty("has_ad", "-1");
  } catch (Exception e) {
   e.printStackTrace();
  }
 }

 @Override
 public final Map<String, String> getMeasures() {
  Map<String, String> maps = new ConcurrentHashMap();
  maps.put("videoFormat", videoFormat == null ? "-1" : videoFormat);
  if (mediaType != null) {
   maps.put("mediaType", mediaType.getValue() + "");
  } else {
   maps.put("mediaType", "-1");
  }
  maps.put("playerCore", playerCore == null ? "-1" : playerCore);
  if (videoCode != null) {
   maps.put("videoCode", videoCode.getValue() + "");
  } else {
   maps.put("videoCode", "-1");
  }

  maps.put("psid", psid == null ? "-1" : psid);
  maps.put("vid", vid == null ? "-1" : vid);
  // Scenes are embedded as their JSON text; a PreloadInfo that holds only its defaults yields an
  // object with five "-1" entries.
  maps.put("preloadScene", preloadScene == null ? "-1" : preloadScene.toString());
  maps.put("shuttleScene", shuttleScene == null ? "-1" : shuttleScene.toString());
  // The flag ints start at -1, so "-1" here means the flag was never set.
  maps.put("isPreload", isPreload + "");
  maps.put("isShuttle", isShuttle + "");
  maps.put("isUpsPreload", isUpsPreload + "");
  maps.put("isAdPreload", isAdPreload + "");
  return maps;
 }

 @Override
 public final Map getDimensions() {
  return null;
 }
}
