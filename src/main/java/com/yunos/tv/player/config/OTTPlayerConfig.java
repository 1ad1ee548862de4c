/*
 * Holds the settings a host app hands to the player as public, mutable fields with defaults, plus
 * int constants for server type and license level and string constants such as the DOLBY_* codes.
 * A config is either built empty and filled field by field, or cloned from another one with the
 * copy constructor. toString renders a subset of the fields for logging.
 */
package com.yunos.tv.player.config;

import android.os.Bundle;

import unnamed.FluentStringBuilder;

/**
 * 配置类: 主要获取合作方的接入信息;如pid,
 */
public class OTTPlayerConfig {

    // whether the sdk is in debug mode
    public boolean isDebug = false;

    /**
     * Defaults to SERVER_TYPE_ONLINE; the SERVER_TYPE_* constants below give 0, 1 and 2 as the
     * known values.
     */
    public int serverType = SERVER_TYPE_ONLINE;
    public String ccode = "";
    public String liveCcode = "";
    public String playerAbility = "";
    /**
     * Defaults to LICENSE_HUASU (1); the LICENSE_* constants give 0, 1 and 7 as the known values.
     */
    public int license = LICENSE_HUASU;// 专用于license
    public String authCode;
    public String drmAuthCode;// 播放鉴权产生的code缓存值
    public String productName;
    public boolean isOpenP2P = true;
    public boolean lazySoLoad = false;

    public boolean isNeedHttpDns = true;

    /**** 线上服务器 */
    public static final int SERVER_TYPE_ONLINE = 0;
    /**** 预发服务器 */
    public static final int SERVER_TYPE_PREPARE = 1;
    /**** 测试服务器 */
    public static final int SERVER_TYPE_TEST = 2;
    /**** 获取协议等级 ****/

    public static final int LICENSE_NONE = 0;
    public static final int LICENSE_HUASU = 1;
    public static final int LICENSE_CIBN = 7;

    /**** 参数信息 ****/
    public boolean isNeed4K = false;

    public String appKey = "";
    public String appSecret = "";
    public String pid;
    public String appId;
    public boolean isDefinitionSmoothSwitch = false;
    public boolean enableAsyncStop = false;
    public int asyncStopRetryTime = 8 * 1000;
    public boolean showAdUI = true;
    public boolean enableAppUT = true;
    public boolean enableTsProxy = true;
    /**
     * Starts as DEFAULT_ACCS_APP_KEY and keeps that value unless the host assigns its own key.
     */
    public String accsAppKey = DEFAULT_ACCS_APP_KEY;
    public int adShowType = 0;
    public boolean isNeedWsg = true;
    public boolean isNeedConfigCenter = true;
    public boolean isDisableMergeUrl = false;
    public boolean isDisableSurfaceBlack = true;
    /**
     * Unlike ccode or appKey, which start as empty strings, dolbyAbility, authCode, pid, appId and
     * productName start as null, so code reading them must handle null.
     */
    public String dolbyAbility = null;

    /**
     * Copied by reference in the copy constructor, so a copy and its source share one Bundle.
     */
    public Bundle extraParams;

    public String mtopAuthCode;

    public static final String DOLBY_ATMOS_SDR_H264 = "mp4hd3v2sdr_atmos";
    public static final String DOLBY_ATMOS_HDR10_H265 = "mp5hd3v2hdr_atmos";
    public static final String DOLBY_ATMOS_VISION_H265 = "mp5hd3v3visiontv_atmos";

    public static final String DOLBY_SDR_H264 = "mp4hd3v2sdr_dolby";
    public static final String DOLBY_HDR10_H265 = "mp5hd3v2hdr_dolby";
    public static final String DOLBY_VISION_H265 = "mp5hd3v3visiontv_dolby";

    public static final String DEFAULT_ACCS_APP_KEY = "YOUR_ACCS_APP_KEY";

    /**
     * 获取OTTPlayerConfig.
     */
    public OTTPlayerConfig() {

    }

    /**
     * 获取OTTPlayerConfig.
     */
    public OTTPlayerConfig(OTTPlayerConfig cfg) {
        // Copies each instance field one by one, so cfg must not be null or the first read throws
        // NullPointerException. Strings are immutable and can be shared as they are, but
        // extraParams ends up pointing at the same Bundle, so putting a key into it through one
        // config shows up in the other.
        isDebug = cfg.isDebug;
        serverType = cfg.serverType;
        ccode = cfg.ccode;
        playerAbility = cfg.playerAbility;
        license = cfg.license;
        appId = cfg.appId;
        pid = cfg.pid;
        authCode = cfg.authCode;
        drmAuthCode = cfg.drmAuthCode;
        appKey = cfg.appKey;
        appSecret = cfg.appSecret;
        productName = cfg.productName;

        /**** 协议参数信息 ****/
        isOpenP2P = cfg.isOpenP2P;
        isNeedHttpDns = cfg.isNeedHttpDns;

        /**** 参数信息 ****/
        isNeed4K = cfg.isNeed4K;
        isDefinitionSmoothSwitch = cfg.isDefinitionSmoothSwitch;
        enableAsyncStop = cfg.enableAsyncStop;
        asyncStopRetryTime = cfg.asyncStopRetryTime;
        showAdUI = cfg.showAdUI;
        enableAppUT = cfg.enableAppUT;
        enableTsProxy = cfg.enableTsProxy;
        isNeedWsg = cfg.isNeedWsg;
        isNeedConfigCenter = cfg.isNeedConfigCenter;
        dolbyAbility = cfg.dolbyAbility;
        liveCcode = cfg.liveCcode;
        accsAppKey = cfg.accsAppKey;
        isDisableMergeUrl = cfg.isDisableMergeUrl;
        isDisableSurfaceBlack = cfg.isDisableSurfaceBlack;
        mtopAuthCode = cfg.mtopAuthCode;
        adShowType = cfg.adShowType;
        lazySoLoad = cfg.lazySoLoad;
        extraParams = cfg.extraParams;
    }

    @Override
    public String toString() {
        // Writes the "OTTPlayerConfig:" header, then one "name=value" per line for only eleven
        // fields. Fields such as appKey, appSecret, appId and extraParams are left out.
        FluentStringBuilder sb = FluentStringBuilder.create().append("OTTPlayerConfig:");
        sb.append("\n").append("license=").append(license);
        sb.append("\n").append("serverType=").append(serverType);
        sb.append("\n").append("ccode=").append(ccode);
        sb.append("\n").append("authCode=").append(authCode);
        sb.append("\n").append("drmAuthCode=").append(drmAuthCode);
        sb.append("\n").append("isDisableMergeUrl=").append(isDisableMergeUrl);
        sb.append("\n").append("pid=").append(pid);
        sb.append("\n").append("isOpenP2P=").append(isOpenP2P);
        sb.append("\n").append("playerAbility=").append(playerAbility);
        sb.append("\n").append("enableAsyncStop=").append(enableAsyncStop);
        sb.append("\n").append("enableTsProxy=").append(enableTsProxy);
        return sb.toString();
    }
}
