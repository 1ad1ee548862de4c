/*
 * Holds extra per-playback data: playback flags, the raw ad JSON, a DVD-format ad record, and the
 * ad points parsed from that JSON. Setting the ad JSON parses it into a list of BaricFlowAdInfo
 * and marks the cache stale. getSimpleSortedBFAdInfo memoizes that list, and getBfAdTotalTime uses
 * it to sum the ad time that lies before a play position.
 */
package com.yunos.tv.player.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.youku.ups.bean.DvdInfo;
import com.yunos.tv.player.OTTPlayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CloudPlayerConfig;
import unnamed.JsonUtil;
import unnamed.SdkLog;

/**
 * 用于封装播放过程中的Ott附加信息
 */
public class VideoExtraInfo {
    private static final String TAG = "VideoExtraInfo";

    boolean isVipShareLimited = false;

    JSONObject adJSONObject = null;

    ArrayList<BaricFlowAdInfo> baricFlowAdInfos = null;

    DvdInfo dvdInfo = null;//DVD格式广告对应的数据,不在baricFlowAdInfos中体现
    
    boolean canPlay = true;
    
    public boolean isVipShareLimited() {
        return isVipShareLimited;
    }

    public void setVipShareLimited(boolean isVipShareLimited) {
        this.isVipShareLimited = isVipShareLimited;
    }

    public boolean isCanPlay() {
        return canPlay;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    
    public JSONObject getAdJSONObject() {
        return this.adJSONObject;
    }

    /**
     * If parsing fails, the exception is printed and adJSONObject keeps its previous value. The ad
     * list is still rebuilt from the same string, and the cache is still marked stale.
     */
    public void setAdJSONStr(String adJSONStr) {
        try {
            this.adJSONObject = new JSONObject(adJSONStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.baricFlowAdInfos = _getSimpleSortedBFAdInfo(adJSONStr);
        cacheChanged = true;
    }

    /**
     * The ad list is built from adJSONStr, not from json, so the caller must pass a matching pair.
     */
    public void setAdJSONObject(JSONObject json, String adJSONStr) {
        this.adJSONObject = json;
        this.baricFlowAdInfos = _getSimpleSortedBFAdInfo(adJSONStr);
        cacheChanged = true;
    }

    public ArrayList<BaricFlowAdInfo> getBaricFlowAdInfos() {
        return baricFlowAdInfos;
    }

    public JSONObject getBfDVDInfo() {
        JSONObject retJSONObj = null;

        // Returns null when no DVD record was set, or when the config value
        // ott_video_adinfo_callback, read with a default of 0, is not above 0.
        if (dvdInfo == null
                || CloudPlayerConfig.getInstance().getConfigIntValue("ott_video_adinfo_callback", 0) <= 0) {
            return retJSONObj;
        }

            Type dvdInfoType = new TypeToken<DvdInfo>() {
            }.getType();
            try {
                // Serializes the record to a string through Gson and parses that string back; any
                // failure is logged and null is returned.
                String dvdInfoStr = JsonUtil.getGson().toJson(dvdInfo, dvdInfoType);
                retJSONObj = new JSONObject(dvdInfoStr);
            } catch (Exception e) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logWarnWithThrowable(TAG, "getBfDVDInfo e=", e);
                }
            }

           
        return retJSONObj;
    }

    public void setBfDvdInfo(@NonNull DvdInfo dvdInfo) {
        this.dvdInfo = dvdInfo;
    }
    
    private final AtomicReference<Object> cached = new AtomicReference<Object>();
    /**
     * Starts true so the first read loads the list; each ad setter sets it again so the next read
     * reloads.
     */
    private volatile boolean cacheChanged = true;

    /**
     * When a value is present and not stale, it is returned without locking. Otherwise the method
     * re-reads under the lock, drops the value if stale, reloads it from baricFlowAdInfos and
     * clears the flag. Callers get the stored list itself, not a copy.
     */
    public ArrayList<BaricFlowAdInfo> getSimpleSortedBFAdInfo() {
        Object ret = cached.get();
        if (ret == null || cacheChanged) {
            synchronized (cached) {
                ret = cached.get();
                if (cacheChanged) {
                    ret = null;
                }
                if (ret == null) {
                    ret = getBaricFlowAdInfos();

                    // 以cached自身作为“无数据”的占位
                    if (ret == null) {
                        ret = cached;
                    }
                    cached.set(ret);
                    cacheChanged = false;
                }
            }
        }
        return (ret == cached) ? null : (ArrayList<BaricFlowAdInfo>) ret;
    }

    /**
     * 得到当前播放器当前播放时间已经播放的广告时间
     */
    public int getBfAdTotalTime(int positionV) {
        int ret = 0;

        ArrayList<BaricFlowAdInfo> bfadInfoList = getSimpleSortedBFAdInfo();
        if (bfadInfoList != null && bfadInfoList.size() > 0) {
            for (int j = 0; j < bfadInfoList.size(); j++) {
                BaricFlowAdInfo bfadInfo = bfadInfoList.get(j);
                if(bfadInfo != null){
                    // An ad that ends at or before positionV adds its full length. The first ad
                    // that started before positionV but ends after it adds only the part already
                    // played, and the loop stops there. For example, with ads at STA 10000 AL 5000
                    // and STA 35000 AL 15000, and positionV 40000, the total is 5000 plus
                    // 40000-35000, which is 10000.
                    if ((bfadInfo.STA + bfadInfo.AL) <= positionV) {
                        ret += bfadInfo.AL;
                    } else if (positionV > bfadInfo.STA) {
                        ret += (positionV - bfadInfo.STA);
                        break;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Returns null for a null or empty string, when BFVAL is missing or empty, or on any parse or
     * conversion error. If every entry is skipped, the result is an empty list rather than null.
     */
    private ArrayList<BaricFlowAdInfo> _getSimpleSortedBFAdInfo(String adJSONStr) {
         ArrayList<BaricFlowAdInfo> adInfoList = null;
         if(OTTPlayer.getInstance().isDebug()){
         SdkLog.logDebug(TAG, "_getSimpleSortedBFAdInfo adJSONObject is : "+adJSONStr);
         }
         if (adJSONStr != null && !TextUtils.isEmpty(adJSONStr)) {
             try
             {
                 BFVALData bfvalData = JsonUtil.getGson().fromJson(adJSONStr, BFVALData.class);
                 if(bfvalData == null || bfvalData.BFVAL == null || bfvalData.BFVAL.size() <= 0){
                     if (SdkLog.isLoggable()) {
                         SdkLog.logWarn(TAG, "_getSimpleSortedBFAdInfo BFVAL");
                     }
                     return null;
                 }

                 ArrayList<BFVALData.BFINFO> bfadList = bfvalData.BFVAL;

                 adInfoList = new ArrayList<BaricFlowAdInfo>();

                 for (int j = 0, bfadSzie = bfadList.size(); j < bfadSzie; j++) {

                     BFVALData.BFINFO adInfo = bfadList.get(j);
                     if (adInfo == null || adInfo.DOT == null || adInfo.AL < 0 || adInfo.DOT.STA < 0) {
                         continue;
                     }

                     BaricFlowAdInfo aInfo = new BaricFlowAdInfo();

                     // Both length and start are multiplied by 1000; for example, AL 5 becomes
                     // 5000.
                     aInfo.AL = adInfo.AL * 1000;
                     aInfo.VID = adInfo.VID;
                     aInfo.STA = adInfo.DOT.STA * 1000;
                     adInfoList.add(aInfo);
                 }
                 Collections.sort(adInfoList); // 排序

                 // 动态改变开播点
                 int adTotalTime = 0;
                 // Adds the lengths of all earlier ads, in sorted order, to each start. For
                 // example, source starts 10 and 30 with lengths 5 and 15 become 10000 and 35000.
                 for (int j = 0, baSize = adInfoList.size(); j < baSize; j++) {
                     BaricFlowAdInfo adInfo = adInfoList.get(j);
                     if (adInfo != null) {
                         adInfo.STA += adTotalTime;
                         adTotalTime += adInfo.AL;
                     }
                 }
             }catch (Exception e){
                 if (SdkLog.isLoggable()) {
                     SdkLog.logWarnWithThrowable(TAG, "getSimpleSortedBFAdInfo ex=", e);
                 }
                 adInfoList = null;
             }
         }

         return adInfoList;
    }
}
