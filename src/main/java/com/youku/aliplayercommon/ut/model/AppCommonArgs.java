/*
 * Holds the common parameters attached to UT log events and merges them into a caller's property
 * map. Setters fill the values, and each merge rebuilds the property map from the current field
 * values.
 */
package com.youku.aliplayercommon.ut.model;

import com.youku.aliplayercommon.utils.ApCommonConstants;
import com.youku.aliplayercommon.utils.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于UT日志发送的通用公参
 */
public class AppCommonArgs {

    /**
     * Every field starts as an empty string, so the map never holds null unless a setter is given
     * null.
     */
    private String appId = "";      //应用ID
    private String pid = "";
    private String uuid = "";
    private String dvh = "";        //设备高度
    private String dvw = "";        //设备宽度
    private String guid = "";
    private String ytId = "";
    private String channel = "";
    private String appVer = "";
    private String appName = "";    //应用名

    private String apkName = "";
    /**
     * There is no setter for this field or for appKey, so they always carry the SDK version
     * constant and the default key.
     */
    private String aliPlayerVersion = ApCommonConstants.SDK_VERSION;
    private String appKey = "YOUR_APP_KEY";


    // 公共参数
    private Map<String, String> makeMap() {
        Map<String, String> commonProperties = new HashMap<>();
        commonProperties.put("appId", appId);
        commonProperties.put("pid", pid);
        commonProperties.put("uuid", uuid);
        commonProperties.put("dvh", dvh);
        commonProperties.put("dvw", dvw);
        commonProperties.put("guid", guid);
        commonProperties.put("ytId", ytId);
        commonProperties.put("channel", channel);
        commonProperties.put("appVer", appVer);
        commonProperties.put("appName", appName);
        commonProperties.put("apkName", apkName);
        commonProperties.put("aliPlayerVersion", aliPlayerVersion);
        commonProperties.put("appKey", appKey);
        return commonProperties;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDvh(String dvh) {
        this.dvh = dvh;
    }

    public void setDvw(String dvw) {
        this.dvw = dvw;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setYtId(String ytId) {
        this.ytId = ytId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    /**
     * Which entry wins when both maps share a key is decided by CollectionUtils.mergeMap, not
     * here.
     */
    public Map<String, String> mergeArgs(Map<String, String> map) {
        return CollectionUtils.mergeMap(makeMap(), map);
    }
}
