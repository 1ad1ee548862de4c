/*
 * Holds the string keys of request headers and parameters as compile-time constants, with no state
 * or methods. Banner comments group them into keys shared by the ad-info and source-video-info
 * requests, ad-only keys, video-info keys, and keys for the request in the last section. Names and
 * values can differ, and two constants can share one value, so code matching incoming keys must go
 * by the string values.
 */
package com.youku.ups.request.model;

public class RequestConstants {

    /************************探央广告信息请求 与 原视频信息请求 公用参数**************************/
    public static final String COOKIE = "Cookie";
    /**
     * The name UPS_TRY does not spell out its value, so code looking this key up has to use the
     * hyphenated, capitalised form "Ups-Retry".
     */
    public static final String UPS_TRY = "Ups-Retry";
    public static final String AD_NET = "net";
    public static final String AD_MDL = "mdl";
    public static final String AD_WINTYPE = "wintype";
    public static final String AD_PID = "pid";
    public static final String AD_DQ = "dq";
    public static final String AD_LOT = "lot";
    public static final String USER_AGENT = "User-Agent";
    /**
     * This key is distinct from USER_AGENT's value "User-Agent", so a lookup by this key does not
     * return that header.
     */
    public static final String YK_USER_AGENT = "yk-user-agent";
    public static final String AD_OS = "os";
    public static final String AD_OSV = "osv";
    /**
     * AD_MAC has the same value, "mac", as BIZ_MAC below, so a map keyed by these strings keeps
     * one entry for both constants.
     */
    public static final String AD_MAC = "mac";
    public static final String AD_IM = "im";
    public static final String AD_GUID = "guid";
    public static final String AD_DPRM = "dprm";
    public static final String AD_LAT = "lat";
    public static final String AD_BT = "bt";
    public static final String AD_OUID = "ouid";
    public static final String AD_SITE = "site";
    public static final String AD_D = "d";
    public static final String AD_DVW = "dvw";
    public static final String AD_DVH = "dvh";
    public static final String AD_BD = "bd";
    /************************探央广告信息请求 参数**************************/

    public static final String AD_VS = "vs";
    public static final String AD_LID = "lid";
    /**
     * "aaid" differs from AD_AID's "aid" by one letter, so swapping the two constants reads a
     * different parameter.
     */
    public static final String AD_AAID = "aaid";
    public static final String AD_SS = "ss";
    public static final String AD_ATM = "atm";
    public static final String AD_BOX = "box";
    public static final String AD_FU = "fu";
    public static final String AD_PARTNERID = "partnerid";
    public static final String AD_ISVERT = "isvert";
    public static final String AD_EV = "ev";
    public static final String AD_RST = "rst";
    public static final String AD_NEEDAD = "needad";
    public static final String AD_NEEDBF = "needbf";
    public static final String AD_P = "p";
    public static final String AD_AID = "aid";
    public static final String AD_AW = "aw";
    public static final String AD_EMB = "emb";
    public static final String AD_ADEXT = "adext";

    /************************原视频信息请求 参数**************************/
    public static final String BIZ_AK = "ak";
    public static final String BIZ_MASTER_M3U8 = "master_m3u8";
    public static final String BIZ_LANG = "language";
    public static final String BIZ_PLID = "playlist_id";
    public static final String BIZ_PLSEQ = "playlist_videoseq";
    public static final String BIZ_LOCAL_VID = "local_vid";
    public static final String BIZ_APP_VER = "app_ver";
    public static final String BIZ_OS_VER = "os_ver";
    public static final String BIZ_NETWORK = "network";
    public static final String BIZ_BRAND = "brand";
    public static final String BIZ_REAL_IPV4 = "real_ipv4";
    public static final String BIZ_CHANNEL = "channel";
    public static final String BIZ_HDCP = "hdcp";
    public static final String BIZ_DRM_LEVEL = "drm_level";
    public static final String BIZ_DRM_TYPE = "drm_type";
    public static final String BIZ_SRC = "src";
    public static final String BIZ_PASSWORD = "password";
    public static final String BIZ_PLAY_ABILITY = "play_ability";
    public static final String BIZ_TMALL_PID = "tmall_pid";
    public static final String BIZ_MAC = "mac";
    public static final String BIZ_YKTK = "yktk";
    public static final String BIZ_ZT_LOOK = "zhuanti_look";
    public static final String BIZ_XK = "xk";
    public static final String BIZ_LOCAL_POINT = "local_point";
    /**
     * The value is only "extag", without the "master" part of the constant name.
     */
    public static final String BIZ_MASTER_EXTAG = "extag";
    public static final String BIZ_CLIENT_ID = "client_id";
    /**
     * This is the only camelCase value in this section, so a case-sensitive lookup must use
     * "preferClarity" exactly.
     */
    public static final String BIZ_PREFER_CLARITY = "preferClarity";
    public static final String BIZ_SHOWID = "showid";
    public static final String BIZ_SHOW_VIDEOSEQ = "show_videoseq";
    public static final String BIZ_PTOKEN = "ptoken";
    public static final String BIZ_STOKEN = "stoken";
    public static final String BIZ_ATOKEN = "atoken";
    public static final String BIZ_DEVICE_NAME = "device_name";
    public static final String BIZ_QXD = "qxd";
    public static final String BIZ_D_TYPE = "d_type";
    public static final String BIZ_LOCAL_TIME = "local_time";
    public static final String BIZ_MEDIA_TYPE = "media_type";

    /***********************偷码流请求 参数********************************/
    public static final String STEAL_VID = "vid";
    public static final String STEAL_KEY_INDEX = "key_index";
    public static final String STEAL_CCODE = "ccode";
    public static final String STEAL_UTID = "utid";
    public static final String STEAL_CKEY = "ckey";
    public static final String STEAL_R1 = "encryptR_client";
    public static final String STEAL_CLIENT_IP = "client_ip";
    public static final String STEAL_CLIENT_TS = "client_ts";
}
