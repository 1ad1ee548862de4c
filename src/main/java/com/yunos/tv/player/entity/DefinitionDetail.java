/*
 * Extends Definition with stream details for one definition level: size, bandwidth, main and
 * backup URLs for H.264 and H.265, HLS lists, DRM type and keys, and VR mode. Static helpers work
 * on lists of Definition using the integer definition field. The comparator orders entries
 * ascending, includeDefinition tests membership, getLittleDefinition picks a nearby lower level
 * when the requested one is absent, and testDefinition strips levels 2 and 3 in place.
 * getLittleDefinition calls includeDefinition first, so its result depends on that check.
 */
package com.yunos.tv.player.entity;

import java.util.Comparator;
import java.util.List;

import unnamed.SdkLog;
import unnamed.SdkLog;

/**
 * 
 * <p>清晰度的进阶封装，增加了DRM及VR等相关的属性。
 *
 */
public class DefinitionDetail extends Definition {
     /**
      * Log tag shared by the static helpers, which log only when SdkLog.isLoggable() returns true.
      */
     private static final String TAG = "Definition";
     public int width;
     public int height;
     public int bandWidth;
     /**
      * Starts at 1 unless setDrmType changes it.
      */
     public int drmType = 1;
     public int vrMode; // 1 表示normal视频，2表示cubic 视频
     public int mMilliseconds_video;
     public boolean isH265;
     public String h264StreamType; //h264码流类型
     public String h265StreamType; //h265码流类型
     /**
      * The plain and H.265 URLs each come as a main and a backup; nothing in this class chooses
      * between them.
      */
     public String url;
     public String backup_url;
     public String h265Url;
     public String h265Backup_url;
     public String drmKey;
     public String widevineDrmKey; //google Drm key
     public String drmLicenceUrl; //google Drm licence url
     public String autoHlsList;
     public String h264AutoHlsList; //h264 hls列表

     /**
      * 当前是否是ups下发数据
      */
     public boolean upsMaster;

     /**
      * Reads and writes the definition field inherited from Definition, which is the same field
      * the static helpers compare.
      */
     public int getDefinition() {
          return definition;
     }
     
     public void setDefinition(int definition) {
          this.definition = definition;
     }
     
     @Override
     public String getUrl() {
          return url;
     }
     
     public void setUrl(String url) {
          this.url = url;
     }
     
     public String getBackup_url() {
          return backup_url;
     }
     
     public void setBackup_url(String backup_url) {
          this.backup_url = backup_url;
     }

     public String getH265Url() {
          return h265Url;
     }

     public void setH265Url(String h265Url) {
          this.h265Url = h265Url;
     }

     public String getH265Backup_url() {
          return h265Backup_url;
     }

     public void setH265Backup_url(String h265Backup_url) {
          this.h265Backup_url = h265Backup_url;
     }

     public int getDrmType() {
          return drmType;
     }

     public void setDrmType(int drmType) {
          this.drmType = drmType;
     }

     public String getDrmKey() {
          return drmKey;
     }

     public String getWidevineDrmKey() {
          return widevineDrmKey;
     }

     public void setDrmKey(String drmKey) {
          this.drmKey = drmKey;
     }

     public void setWidevineDrmKey(String widevineDrmKey) {
          this.widevineDrmKey = widevineDrmKey;
     }

     public String getDrmLicenceUrl() {
          return drmLicenceUrl;
     }

     public void setDrmLicenceUrl(String drmLicenceUrl) {
          this.drmLicenceUrl = drmLicenceUrl;
     }

     public int getVrMode() {
          return vrMode;
     }

     public void setVrMode(int vrMode) {
          this.vrMode = vrMode;
     }

     public int getBandWidth() {
          return bandWidth;
     }

     public void setBandWidth(int bandWidth) {
          this.bandWidth = bandWidth;
     }

     public String getAutoHlsList() {
          return autoHlsList;
     }

     public void setAutoHlsList(String autoHlsList) {
          this.autoHlsList = autoHlsList;
     }

     public void setH264AutoHlsList(String h264AutoHlsList) {
          this.h264AutoHlsList = h264AutoHlsList;
     }

     /**
      * Orders entries ascending by definition, so 1 comes before 3. If either side is null it
      * returns 0 and treats the pair as equal.
      */
     public static Comparator<Definition> comparator = new Comparator<Definition>() {
          @Override
          public final int compare(Definition d1, Definition d2) {
               if (d1 == null || d2 == null) {
                    return 0;
               }
               return d1.definition < d2.definition ? -1
                         : d1.definition > d2.definition ? 1 : 0;
          }
     };

     /**
      * Returns true when any entry's definition equals the argument, and false for a null or empty
      * list. The list size is logged only when the list has entries, but the result is logged
      * whenever logging is on.
      */
     public static boolean includeDefinition(List<Definition> definitionList,
               int definition) {
          boolean result = false;
          if (definitionList != null && !definitionList.isEmpty()) {
               if (SdkLog.isLoggable()) {
                    SdkLog.logDebug(TAG,
                              " change_video fill definition url "
                                        + definitionList.size());
               }
               if (definitionList != null && !definitionList.isEmpty()) {
                    for (int i = 0; i < definitionList.size(); i++) {
                         if (definitionList.get(i).definition == definition) {
                              result = true;
                              break;
                         }
                    }
               }
          }

          if (SdkLog.isLoggable()) {
               SdkLog.logInfo(TAG,
                         " include definition: " + result + " definition: "
                                   + definition);
          }
          return result;
     }

     private static boolean definitionListIsValid(
               List<Definition> definitionList) {
          return definitionList != null && !definitionList.isEmpty();
     }

     /**
      * Returns -1 for a null or empty list. Otherwise it tries definition-1, -2, -3 and -4 in turn
      * and returns the first level found. For example, with list {1, 2, 5} and definition 4: 4 is
      * absent, 3 is absent, and 2 is present, so it returns 2. With list {5} and definition 4 it
      * returns -1.
      */
     public static int getLittleDefinition(List<Definition> definitionList,
               int definition) {
          int littleDefinition = -1;
          if (definitionListIsValid(definitionList)) {
               // If the requested definition is already present, the search is skipped and -1 is
               // returned. Callers therefore get -1 both when an exact match exists and when
               // nothing lies within four levels below.
               if (!includeDefinition(definitionList, definition)) {

                    for (int i = 0; i < definitionList.size(); i++) {
                         if (definitionList.get(i).definition == definition - 1) {
                              littleDefinition = definitionList.get(i).definition;
                              break;
                         }
                    }

                    // Each later pass runs only if the earlier passes found nothing. The closest
                    // lower level therefore wins even when a farther one appears earlier in the
                    // list.
                    if (littleDefinition == -1) {
                         for (int i = 0; i < definitionList.size(); i++) {
                              if (definitionList.get(i).definition == definition - 2) {
                                   littleDefinition = definitionList.get(i).definition;
                                   break;
                              }
                         }
                    }

                    if (littleDefinition == -1) {
                         for (int i = 0; i < definitionList.size(); i++) {
                              if (definitionList.get(i).definition == definition - 3) {
                                   littleDefinition = definitionList.get(i).definition;
                                   break;
                              }
                         }
                    }

                    if (littleDefinition == -1) {
                         for (int i = 0; i < definitionList.size(); i++) {
                              if (definitionList.get(i).definition == definition - 4) {
                                   littleDefinition = definitionList.get(i).definition;
                                   break;
                              }
                         }
                    }
               }
          }
          if (SdkLog.isLoggable()) {
               SdkLog.logInfo(TAG, " little definition: " + littleDefinition);
          }
          return littleDefinition;
     }

     /**
      * 从列表中移除清晰度为2和3的项
      */
     public static List<Definition> testDefinition(
               List<Definition> definitionList) {
          // Removes entries in place and returns the same list, so it needs a modifiable list and
          // throws on null. After a removal, i steps back because the next element shifts into
          // slot i; without that step, an adjacent 2 and 3 would leave the second one in the list.
          // For example, {1, 2, 3, 4} becomes {1, 4}.
          for (int i = 0; i < definitionList.size(); i++) {
               if (SdkLog.isLoggable()) {
                    SdkLog.logInfo(TAG,
                              " remove definition: dee: "
                                        + definitionList.toString());
               }
               if (definitionList.get(i).definition == 2
                         || definitionList.get(i).definition == 3) {
                    if (SdkLog.isLoggable()) {
                         SdkLog.logInfo(TAG, " remove definition: "
                                   + definitionList.get(i).definition);
                    }
                    definitionList.remove(i);
                    i--;
               }
          }
          return definitionList;
     }

     public boolean isUpsMaster() {
          return upsMaster;
     }

     public void setUpsMaster(boolean isUpsMaster) {
          this.upsMaster = isUpsMaster;
     }

     public int getMilliseconds_video() {
          return mMilliseconds_video;
     }

     public void setMilliseconds_video(int milliseconds_video) {
          mMilliseconds_video = milliseconds_video;
     }

}
