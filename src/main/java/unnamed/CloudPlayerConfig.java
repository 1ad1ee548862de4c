/*
 * Holds one process-wide map of string settings from a remote config source, and answers player
 * feature questions from that map. Settings arrive as JSON text through addPropertyMap, as a full
 * replacement through putConfigs, or as a merge through setConfigs; after changing the map, each
 * path recomputes the cached DNS booleans and the log tid flag. Many queries layer several
 * sources: the map value, per-device overrides matched by regex against the device name or the
 * ttid (blacklist, whitelist or .special keys), and, in debug builds, system properties applied
 * last. Where isConfigCenterEnabled is false, several getters read compliance system properties
 * instead of the map.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.tools.SystemProUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * 云端配置
 */

public class CloudPlayerConfig implements ConfigSink {
    /**
     * Starts false and is set from okhttp_local_dns_priority with default 0. That default selects
     * whitelist mode in isTsProxy, so the flag stays false unless the device or ttid is
     * whitelisted or the stored value is positive.
     */
    public boolean localDnsPriority;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to every reading thread.
     */
    static volatile CloudPlayerConfig instance = null;//单例对象
    private static int fourKState = -1; // 是否支持4k分辨率播放：<0为未获取，0为不支持，1为支持

    /**
     * When nonzero and equal to the proxyContext passed to isTsProxyEnable, the config-derived
     * proxy decision is inverted. A value of 0 turns the inversion off.
     */
    public int proxySwitchContext = 0;
    /**
     * Cleared by disableInit. While false, isWidevineDrmSupport2 returns false without reading any
     * config. Nothing in this class sets it back to true.
     */
    static boolean initEnabled = true;

    /**
     * These starting values only apply until the first map update; after that, each flag is
     * recomputed from its own key. httpDnsAliyun is a plain boolean lookup, and the others go
     * through the black/whitelist rules of isTsProxy.
     */
    public boolean httpDnsAliyun = true;
    public boolean ipNeedDns = false;
    public boolean needHttpDns = true;
    public boolean needHttpDnsAsync = true;
    public boolean needNetworkDns = true;
    public boolean needAmdcAsync = true;
    public boolean needLocalDnsAsync = true;

    //云端配置Map
    public ConcurrentHashMap<String, String> configMap = null;


    /**
     * Private, so the only instance comes from getInstance. ConcurrentHashMap rejects null keys
     * and values, so a null entry in incoming configs makes putAll throw.
     */
    private CloudPlayerConfig() {
        configMap = new ConcurrentHashMap<String, String>();
    }

    /**
     * 设置shuttle日志tid开关
     */
    public final void applyShuttleLogTid() {
        // Passes useLocal true, so in debug builds a numeric debug.shuttle_log_tid property
        // decides first. Otherwise a missing key defaults to 0, which is whitelist mode, and
        // logTid stays false unless the device name or ttid is whitelisted.
        LogUtil.logTid = this.isTsProxy("shuttle_log_tid", 0, true);
    }

    /**
     * 设置制定格式的控制参数
     *
     * @param mapString "{key1:value1,key2:value2, ...}"
     */
    public final void addPropertyMap(String mapString) {
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("CloudPlayerConfig", "addPropertyMap mapString=" + mapString);
        }

        if (!TextUtils.isEmpty(mapString)) {
            try {
                // The TypeToken keeps the generic HashMap<String, String> type, so Gson builds a
                // string-to-string map instead of a raw one.
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                // Malformed JSON throws inside the try; it is only logged in debug builds, and the
                // map and flags are left unchanged. If fromJson returns null, for example for the
                // text null, putConfigs is skipped but the flags below are still recomputed.
                HashMap<String, String> map = (HashMap<String, String>) TopDao.gson.fromJson(mapString, type);
                if (null != map) {
                    // putConfigs replaces the whole map rather than merging, so any key not
                    // present in mapString is dropped.
                    this.putConfigs(map);
                }

                // Recomputed here as well, so the flags follow the current map even when the
                // parsed result was null and putConfigs did not run.
                this.httpDnsAliyun = this.getConfigBoolValue("sysplayer.httpdns.aliyun", true);
                // In isTsProxy, a default of 0 selects whitelist mode (false unless matched) and a
                // default of 1 selects blacklist mode (true unless matched). So with an empty map,
                // needHttpDns, needHttpDnsAsync, needAmdcAsync, needLocalDnsAsync and
                // needNetworkDns become true, while ipNeedDns and localDnsPriority become false.
                // Keys passed with useLocal true can also be forced by a debug property in debug
                // builds.
                this.ipNeedDns = isTsProxy("okhttp_ip_need_dns", 0, false);

                //本地dns优先
                this.localDnsPriority = isTsProxy("okhttp_local_dns_priority", 0, false);

                //是否需要http dns
                this.needHttpDns = isTsProxy("okhttp_need_http_dns", 1, true);
                //http dns是否异步
                this.needHttpDnsAsync = isTsProxy("okhttp_need_http_dns_async", 1, false);
                //amdc是否异步
                this.needAmdcAsync = isTsProxy("okhttp_need_amdc_async", 1, false);
                //本地dns是否异步
                this.needLocalDnsAsync = isTsProxy("okhttp_need_local_dns_async", 1, false);
                //是否需要系统dns
                this.needNetworkDns = isTsProxy("okhttp_need_network_dns", 1, true);


                // Runs after the map is filled, so the log tid switch reflects the freshly stored
                // values.
                this.applyShuttleLogTid();
            } catch (Exception e) {
                if (OTTPlayer.getInstance().isDebug()) {
                    SdkLog.logErrorWithThrowable("CloudPlayerConfig", "addPropertyMap error", e);
                }
            }
        }
    }

    /**
     * 对本类中的config进行设置
     *
     * @param configs 配置项
     */
    public final void putConfigs(Map<String, String> configs) {
        // Clearing first makes this a full replacement. If putAll then throws, for a null map or a
        // null key or value, the map is left empty or partly filled, and the flags below keep
        // their earlier values because the exception skips them.
        this.configMap.clear();
        try {
            configMap.putAll(configs);
            // The derived fields are plain cached booleans, so they must be recomputed after every
            // map change, or they would keep answers from the previous settings.
            this.httpDnsAliyun = this.getConfigBoolValue("sysplayer.httpdns.aliyun", true);
            this.ipNeedDns = isTsProxy("okhttp_ip_need_dns", 0, false);

            //本地dns优先
            this.localDnsPriority = isTsProxy("okhttp_local_dns_priority", 0, false);

            //是否需要http dns
            this.needHttpDns = isTsProxy("okhttp_need_http_dns", 1, true);
            //http dns是否异步
            this.needHttpDnsAsync = isTsProxy("okhttp_need_http_dns_async", 1, false);
            //amdc是否异步
            this.needAmdcAsync = isTsProxy("okhttp_need_amdc_async", 1, false);
            //本地dns是否异步
            this.needLocalDnsAsync = isTsProxy("okhttp_need_local_dns_async", 1, false);
            //是否需要系统dns
            this.needNetworkDns = isTsProxy("okhttp_need_network_dns", 1, true);
            // Called last so that the log tid flag also reads the replaced map.
            this.applyShuttleLogTid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike putConfigs, this merges: keys missing from configs keep their old values and matching
     * keys are overwritten. A null map throws inside the try, and then neither the map nor the
     * flags change.
     */
    @Override
    public final void setConfigs(Map<String, String> configs) {
        try {
            configMap.putAll(configs);
            this.httpDnsAliyun = this.getConfigBoolValue("sysplayer.httpdns.aliyun", true);
            this.ipNeedDns = isTsProxy("okhttp_ip_need_dns", 0, false);

            //本地dns优先
            this.localDnsPriority = isTsProxy("okhttp_local_dns_priority", 0, false);
            //是否需要http dns
            this.needHttpDns = isTsProxy("okhttp_need_http_dns", 1, true);
            //http dns是否异步
            this.needHttpDnsAsync = isTsProxy("okhttp_need_http_dns_async", 1, false);
            //amdc是否异步
            this.needAmdcAsync = isTsProxy("okhttp_need_amdc_async", 1, false);
            //本地dns是否异步
            this.needLocalDnsAsync = isTsProxy("okhttp_need_local_dns_async", 1, false);
            //是否需要系统dns
            this.needNetworkDns = isTsProxy("okhttp_need_network_dns", 1, true);
            // Recomputed after the merge, the same as in putConfigs.
            this.applyShuttleLogTid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从configMap中通过key获取Value,当没有对应的value时,返回默认值
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return value值
     */
    public final String getConfigValue(String key, String defaultValue) {
        String value;
        // The stored value is returned whenever the key exists, even if it is an empty string. The
        // default applies only when the key is absent.
        if (this.configMap.containsKey(key)) {
            value = this.configMap.get(key);
            if (OTTPlayer.getInstance().isDebug()) {
                SdkLog.logDebug("CloudPlayerConfig", "getConfigValue() called with: key = [" + key + "], defaultValue = [" + defaultValue + "] , value =[" + value + "]");
            }
        } else {
            if (OTTPlayer.getInstance().isDebug()) {
                SdkLog.logDebug("CloudPlayerConfig", "getConfigValue() called with: key = [" + key + "], defaultValue = [" + defaultValue + "] , value =[]");
            }
            // A caller passing a null default gets null back for a missing key, and
            // getSpecialConfigValue relies on that to detect an absent .special entry.
            value = defaultValue;
        }
        return value;
    }

    /**
     * 通过get方法获取value并转换为int类型,无对应的key,返回默认值
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return valude值
     */
    public final int getConfigIntValue(String key, int defaultValue) {
        try {
            // The default goes through getConfigValue as text and comes back parsed. If a stored
            // value is not numeric, the NumberFormatException is caught and the original default
            // is returned. For example, stored "12" with default 5 gives 12, and stored "abc"
            // gives 5.
            defaultValue = Integer.parseInt(this.getConfigValue(key, String.valueOf(defaultValue)));
        } catch (Exception ignore) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarnWithThrowable("CloudPlayerConfig", "getConfigIntValue() called with: key = [" + key + "], defaultValue = [" + defaultValue + "]", ignore);
            }
        }
        return defaultValue;
    }

    /**
     * 通过get方法获取value并转换为long类型,无对应的key,返回默认值
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return valude值
     */
    public final long getConfigLongValue(String key, long defaultValue) {
        try {
            // Same flow as getConfigIntValue, but with Long.parseLong. For example, stored
            // "9000000000" parses fine here, while the int version would fall back to its default.
            defaultValue = Long.parseLong(this.getConfigValue(key, String.valueOf(defaultValue)));
        } catch (Exception ignore) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarnWithThrowable("CloudPlayerConfig", "getConfigIntValue() called with: key = [" + key + "], defaultValue = [" + defaultValue + "]", ignore);
            }
        }
        return defaultValue;
    }

    /**
     * 通过get方法获取value并转换为boolean类型,无对应的key,返回默认值
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return valude值
     */
    public final boolean getConfigBoolValue(String key, boolean defaultValue) {
        try {
            // Only "true" in any letter case counts. A stored "1", "yes" or empty value gives
            // false even when the default is true. A missing key round-trips
            // String.valueOf(default) back to the default.
            defaultValue = "true".equalsIgnoreCase(this.getConfigValue(key, String.valueOf(defaultValue)));
        } catch (Exception ignore) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarnWithThrowable("CloudPlayerConfig", "getConfigIntValue() called with: key = [" + key + "], defaultValue = [" + defaultValue + "]", ignore);
            }
        }
        return defaultValue;
    }

    /**
     * 判断ottsdk是否使用size旧方法
     *
     * @return 是否使用size旧方法
     */
    public final boolean isOttsdkGetSizeOld() {
        String strValue = "0";
        if (OTTPlayer.getInstance().isDebug()) {
            // The property is read only in debug builds. The digit check rejects "-1" or "abc" and
            // leaves 0; a digit string too long for an int throws and is caught, also leaving 0.
            strValue = DebugConfig2.getSystemPropertyOrDefault("debug.get.size.old", strValue);
        }
        int nValue = 0;
        try {
            if (!TextUtils.isEmpty(strValue) && TextUtils.isDigitsOnly(strValue)) {
                nValue = Integer.valueOf(strValue);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The debug value becomes the default for isTsProxy. So 0 means whitelist mode (false
        // unless matched), and any positive value means blacklist mode (true unless blacklisted).
        return this.isTsProxy("ottsdk_get_size_old", nValue, false);
    }

    /**
     * 获取单例对象
     *
     * @return Instance对象
     */
    public static CloudPlayerConfig getInstance() {
        // The first unsynchronized check avoids locking on every call. The second check inside the
        // lock stops two threads that raced past the first check from creating two instances.
        if (instance == null) {
            synchronized (CloudPlayerConfig.class) {
                if (instance == null) {
                    instance = new CloudPlayerConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 判断代理条件是否成立
     *
     * @param playType     播放类型
     * @param proxyContext 代理场景
     * @return true代表成立, false代表不成立
     */
    public final boolean isTsProxy(int playType, int proxyContext) {
        // The default mask 0x0F enables the proxy for play types 1 to 4 when nothing is
        // configured. For example, with no config, playType 3 tests bit 2 of 0x0F and returns
        // true.
        return this.isTsProxyEnable("debug.ts.proxy", "system_player_use_ts_proxy", 0x0F, playType, proxyContext);
    }

    /**
     * 判断代理广告条件是否成立
     *
     * @param playType     播放类型
     * @param proxyContext 代理场景
     * @return true代表成立, false代表不成立
     */
    public final boolean isTsProxyAd(int playType, int proxyContext) {
        // The ad proxy defaults to all four play types only when host config is in use; otherwise
        // the default mask is 0 and only config or a debug property can turn it on.
        return this.isTsProxyEnable("debug.ts.proxy.ad", "system_player_use_ts_proxy_ad"
                , OTTPlayer.getInstance().useHostConfig ? 0x0F : 0x00
                , playType, proxyContext);
    }

    /**
     * 判断是否dna代理成立
     *
     * @param playType     播放类型
     * @param proxyContext 代理场景
     * @return true代表成立, false代表不成立
     */
    public final boolean isDnaTsProxy(int playType, int proxyContext) {
        // DNA player proxying defaults to mask 0, so it is off unless a config value or a debug
        // property sets the bit for the play type.
        return this.isTsProxyEnable("debug.ts.proxy.dna", "dna_player_use_ts_proxy", 0x00, playType, proxyContext);
    }

    /**
     * 判断dna代理广告条件是否成立
     *
     * @param playType     播放类型
     * @param proxyContext 代理场景
     * @return true代表成立, false代表不成立
     */
    public final boolean isDnaTsProxyAd(int playType, int proxyContext) {
        return this.isTsProxyEnable("debug.ts.proxy.dna.ad", "dna_player_use_ts_proxy_ad", 0x00, playType, proxyContext);
    }

    /**
     * 判断播放视频时是否需要解密
     *
     * @param playType 播放类型
     * @return true代表需要解密, false代表不需要解密
     */
    public final boolean isChinaDrmDecrypt(int playType) {
        // proxyContext is fixed at 0, and the inversion in isTsProxyEnable needs a nonzero
        // proxySwitchContext equal to proxyContext. So this result is never inverted.
        return this.isTsProxyEnable("debug.china.drm.decrypt", "china_drm_use_shuttle_decrypt", 0x00, playType, 0x00);
    }

    public final boolean isPrivateDrmDecrypt(int playType) {
        return this.isTsProxyEnable("debug.private.drm.decrypt", "private_drm_use_shuttle_decrypt", 0x00, playType, 0x00);
    }

    /**
     * 判断是否视频已代理
     *
     * @param debugKey     key
     * @param configKey    配置文件对应的key
     * @param defaultValue 默认值
     * @param playType     播放类型
     * @param proxyContext 代理场景
     * @return true代表通过, false代表没有通过
     */
    private boolean isTsProxyEnable(String debugKey, String configKey, int defaultValue, int playType, int proxyContext) {
        boolean result = false;
        // This is the master gate. When OTTPlayer reports the TS proxy as disabled, every caller
        // gets false, whatever the config or debug properties say.
        if (OTTPlayer.getInstance().isTsProxyEnabled()) {
            // playType counts from 1 and becomes a bit index counted from 0. playType 0 or below
            // gives a negative index, which switches the checks to "any positive value".
            final int playTypeIndex = playType - 1;

            if (OTTPlayer.getInstance().isDebug()) {
                final String val = SystemProUtils.getSystemProperties(debugKey);
                if (OTTPlayer.getInstance().isDebug()) {
                    SdkLog.logDebug("CloudPlayerConfig", "isEnableProxy: local debug value=" + val + ", key=" + configKey);
                }

                // The debug property takes precedence. "true" or "false" force the answer, and a
                // number is treated as a bit mask. These returns also bypass the
                // proxySwitchContext inversion. Non-numeric text is ignored, and the config path
                // runs instead.
                if ("true".equals(val)) {
                    return true;
                } else if ("false".equals(val)) {
                    return false;
                } else if (!TextUtils.isEmpty(val)) {
                    try {
                        int iValue = Integer.parseInt(val);
                        if (playTypeIndex >= 0) {
                            // For example, val "5" (binary 101): playType 1 tests bit 0 and
                            // returns true, playType 2 tests bit 1 and returns false, and playType
                            // 3 tests bit 2 and returns true.
                            return (((1 << playTypeIndex) & iValue) != 0);
                        } else {
                            return (iValue > 0);
                        }
                    } catch (Throwable ignore) {
                    }
                }
            }

            // playTypeIndex + 1 equals playType again, and isPlayTypeEnabled subtracts 1 itself.
            // Its lookup also applies any .special per-device override.
            result = isPlayTypeEnabled(configKey, defaultValue, playTypeIndex + 1);

            // Only config-derived results are inverted here. For example, with proxySwitchContext
            // 2, a call with proxyContext 2 whose config says true returns false, while a call
            // with proxyContext 1 is left as configured.
            if (proxySwitchContext != 0 && proxySwitchContext == proxyContext) {
                if (OTTPlayer.getInstance().isDebug()) {
                    SdkLog.logDebug("CloudPlayerConfig", "isEnableProxy: "
                            + "proxy switched, config value=" + result
                            + ", context=0x" + Integer.toHexString(proxyContext));
                }
                result = !result;
            }
        }
        return result;
    }

    /**
     * 判断drm是否已代理
     *
     * @param debugKey 判断Key
     * @param configKey 配置Key
     * @param drmType drm类型
     * @return 通过与否
     */
    private boolean isDrmTsProxyEnable(String debugKey, String configKey, int drmType) {
        boolean result = false;
        // Uses the same master gate as isTsProxyEnable, and the same precedence of a debug
        // property over config.
        if (OTTPlayer.getInstance().isTsProxyEnabled()) {
            if (OTTPlayer.getInstance().isDebug()) {
                final String val = SystemProUtils.getSystemProperties(debugKey);
                if (OTTPlayer.getInstance().isDebug()) {
                    SdkLog.logDebug("CloudPlayerConfig", "isDrmEnableProxy: local debug value=" + val);
                }

                if ("true".equals(val)) {
                    return true;
                } else if ("false".equals(val)) {
                    return false;
                } else if (!TextUtils.isEmpty(val)) {
                    try {
                        int iValue = Integer.parseInt(val);
                        if (drmType > 0) {
                            // Here drmType is itself a mask, and all of its bits must be present.
                            // For example, drmType 3 with value 7 gives 3 and returns true, while
                            // with value 5 it gives 1 and returns false.
                            return ((drmType & iValue) == drmType);
                        } else {
                            return (iValue > 0);
                        }
                    } catch (Throwable ignore) {
                    }
                }
            }

            // The config lookup defaults to "0", so with nothing configured the result is false.
            result = isDrmTypeEnabled(configKey, drmType);

            if (proxySwitchContext != 0 && proxySwitchContext == 0) {
                if (OTTPlayer.getInstance().isDebug()) {
                    SdkLog.logDebug("CloudPlayerConfig", "isDrmEnableProxy: "
                            + "proxy switched, config value=" + result
                            + ", context=0x" + Integer.toHexString(0));
                }
                result = !result;
            }
        }
        return result;
    }

    /**
     * 判断drmType是否相同
     *
     * @param configKey 配置文件中的key
     * @param drmType   drm类型
     * @return 通过与否
     */
    private boolean isDrmTypeEnabled(String configKey, int drmType) {
        boolean result = false;

        // Reads through getSpecialConfigValue, so a per-device .special entry can replace the
        // plain value.
        String val = this.getSpecialConfigValue(configKey, "0");

        if ("true".equals(val)) {
            return true;
        } else if ("false".equals(val)) {
            return false;
        } else {
            if (!TextUtils.isEmpty(val)) {
                try {
                    int iValue = Integer.parseInt(val);
                    if (drmType > 0) {
                        // This matches the debug branch of isDrmTsProxyEnable, so a debug property
                        // and a config value of the same number give the same answer.
                        return ((drmType & iValue) == drmType);
                    } else {
                        return (iValue > 0);
                    }
                } catch (Throwable ignore) {
                }
            }
            if (drmType > 0) {
                result = ((drmType & 0) == drmType);
            }
        }
        return result;
    }

    /**
     * 判断play类型太否符合当前依据
     *
     * @param configKey    配置文件中的key
     * @param defaultValue 默认值
     * @param playType     播放类型
     * @return 通过与否
     */
    private boolean isPlayTypeEnabled(String configKey, int defaultValue, int playType) {
        boolean result = false;

        final int playTypeIndex = playType - 1;

        // The default is passed as text, so a missing key is evaluated with the same mask logic as
        // a configured one. For example, default 15 with playType 2 gives 2 & 15, which is true.
        String val = this.getSpecialConfigValue(configKey, String.valueOf(defaultValue));

        if ("true".equals(val)) {
            return true;
        } else if ("false".equals(val)) {
            return false;
        } else {
            if (!TextUtils.isEmpty(val)) {
                try {
                    int iValue = Integer.parseInt(val);
                    if (playTypeIndex >= 0) {
                        return (((1 << playTypeIndex) & iValue) != 0);
                    }else{
                        return (iValue > 0);
                    }
                } catch (Throwable ignore) {
                }
            }
            // Reached only when the value was empty or not a number. The default mask decides
            // instead: for example, a stored "abc" with default 0x0F and playType 4 tests bit 3
            // and gives true.
            if (playTypeIndex >= 0) {
                result = (((1 << playTypeIndex) & defaultValue) != 0);
            } else {
                result = (defaultValue > 0);
            }
        }
        return result;
    }

    /**
     * 获取特殊的配置value
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return value值
     */
    public final String getSpecialConfigValue(String key, String defaultValue) {
        // value already includes the plain default. special is null when the .special key is
        // absent, which skips the override loop.
        String result, value = this.getConfigValue(key, defaultValue);
        String special = this.getConfigValue(key + ".special", null);
        String model = SystemProUtils.getDeviceName();
        String ykTtid = OTTPlayer.getInstance().ykTtid;

        result = value;

        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("CloudPlayerConfig", "getConfigValue: key=" + key
                    + "; cloud config value=" + value
                    + "; special=" + special
            );
        }

        if (!TextUtils.isEmpty(special)) {
            try {
                // Format: entries separated by ';', each written as value@regex. For example, with
                // "false@ABC.*;true@XYZ" and device name ABC100, the first entry matches and the
                // result is "false".
                String[] tmp = special.split(";");
                for (String entry : tmp) {
                    String[] kv = entry.split("@");
                    // An entry without exactly one '@' is skipped. For example, "x@a@b" splits
                    // into three parts, and "x" splits into one.
                    if (kv.length == 2 && kv[1] != null && kv[1].length() > 0) {
                        // Pattern.matches needs the whole string to match. Within each entry the
                        // device name is tested before the ttid, and the first matching entry
                        // wins. An invalid regex throws, and the outer catch ends the loop,
                        // keeping the plain value.
                        if (model != null && model.length() > 0 && Pattern.matches(kv[1], model)) {
                            if (OTTPlayer.getInstance().isDebug()) {
                                SdkLog.logDebug("CloudPlayerConfig", "getConfigValue: "
                                        + "special config1 for " + key + "; value=" + kv[0]
                                );
                            }
                            result = kv[0];
                            break;
                        }
                        if (ykTtid != null && ykTtid.length() > 0 && Pattern.matches(kv[1], ykTtid)) {
                            if (OTTPlayer.getInstance().isDebug()) {
                                SdkLog.logDebug("CloudPlayerConfig", "getConfigValue: "
                                        + "special config2 for " + key + "; value=" + kv[0]
                                );
                            }
                            result = kv[0];
                            break;
                        }
                    }
                }

            } catch (Throwable ignore) {
            }
        }

        return result;
    }

    /**
     * ts代理是否开启
     *
     * @return true代表开启, false代表未开启
     */
    public final boolean isTsProxyOn() {
        // The default of 1 means the proxy counts as on when the key is missing, provided the
        // master gate allows it. The config result is then passed as the default to
        // DebugConfig2.getSwitch, whose answer is returned.
        boolean result = this.isConfigEnabled("system_player_use_ts_proxy", 1);
        if (!DebugConfig2.getSwitch("debug.ts.proxy", result)) {
            return false;
        }
        return true;
    }

    /**
     * ts广告代理是否开启
     *
     * @return true代表开启, false代表未开启
     */
    public final boolean isTsProxyAdOn() {
        // With host config the default is 1 (blacklist mode, on unless blacklisted); otherwise it
        // is 0 (whitelist mode, off unless whitelisted).
        return this.isConfigEnabled("system_player_use_ts_proxy_ad"
                , OTTPlayer.getInstance().useHostConfig ? 0x01 : 0x00);
    }

    /**
     * dna ts代理是否开启
     *
     * @return true代表开启, false代表未开启
     */
    public final boolean isDnaTsProxyOn() {
        // The default of 0 means whitelist mode, so the DNA proxy is off unless the device or ttid
        // is whitelisted or a positive value is configured.
        boolean result = this.isConfigEnabled("dna_player_use_ts_proxy", 0);
        if (!DebugConfig2.getSwitch("debug.ts.proxy.dna", result)) {
            return false;
        }
        return true;
    }

    /**
     * 判断配置代理是否开启
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return true代表开启, false代表未开启
     */
    public final boolean isConfigEnabled(String key, int defaultValue) {
        // Calls isTsProxy with useLocal false, so debug.<key> properties are not read on this
        // path.
        if (OTTPlayer.getInstance().isTsProxyEnabled()) {
            return this.isTsProxy(key, defaultValue, false);
        }
        return false;
    }

    /**
     * 通过本地或云端配置,判断是否支持Shuttle
     *
     * @param key          获取值的key
     * @param defaultValue 默认值
     * @param useLocal     是否通过本地配置
     * @return 是否shuttle有效
     */
    public final boolean isTsProxy(String key, int defaultValue, boolean useLocal) {
        // Only numeric debug properties count: a positive number returns true, and zero or a
        // negative number returns false. Non-numeric text is ignored, and the config rules apply.
        if (useLocal && OTTPlayer.getInstance().isDebug()) {
            final String val = SystemProUtils.getSystemProperties("debug." + key);
            if (!TextUtils.isEmpty(val)) {
                try {
                    int ival = Integer.parseInt(val);
                    SdkLog.logDebug("CloudPlayerConfig", "isTsProxyEnable returns debug value:" + ival + "; key=" + key);
                    return (ival > 0);
                } catch (Throwable ignore) {
                }
            }
        }

        // Starts true, so in blacklist mode the feature stays on unless a blacklist matches.
        boolean result = true;
        String model = SystemProUtils.getDeviceName();
        String ykTtid = OTTPlayer.getInstance().ykTtid;

        int configValue = this.getConfigIntValue(key, defaultValue);
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("CloudPlayerConfig", "isTsProxyEnable configValue=" + configValue);
        }

        // Examples: value 1 with key_blacklist "ABC.*" gives false on device ABC9 and true on XYZ.
        // Value 0 with key_whitelist "ABC.*" gives true on ABC9 and false elsewhere.
        if (configValue > 0) { //黑名单方式
            String black = this.getConfigValue(key + "_blacklist", "");
            String blackTtid = this.getConfigValue(key + "_blackttid", "");

            // An invalid regex is caught and treated as no match. So a broken blacklist leaves the
            // feature on, and a broken whitelist leaves it off.
            if (model != null && model.length() > 0 && black != null && black.length() > 0) {
                try {
                    if (Pattern.matches(black, model)) {
                        if (OTTPlayer.getInstance().isDebug()) {
                            SdkLog.logDebug("CloudPlayerConfig", "isTsProxyEnable=false, model='" + model + "', black='" + black + "'");
                        }
                        return false;
                    }
                } catch (Throwable ignore) {
                }
            }

            // The ttid blacklist is checked only after the device name did not match; a match here
            // sets result to false, which is then returned.
            if (ykTtid != null && ykTtid.length() > 0 && blackTtid != null && blackTtid.length() > 0) {
                try {
                    if (Pattern.matches(blackTtid, ykTtid)) {
                        if (OTTPlayer.getInstance().isDebug()) {
                            SdkLog.logDebug("CloudPlayerConfig", "isTsProxyEnable=false, ttid='" + ykTtid + "', black='" + blackTtid + "'");
                        }
                        result = false;
                    }
                } catch (Throwable ignore) {
                }
            }
        } else {  //白名单方式
            String white = this.getConfigValue(key + "_whitelist", "");
            String whiteTtid = this.getConfigValue(key + "_whitettid", "");

            // In whitelist mode, a match on either the device name or the ttid returns true;
            // without a match, result is set to false at the end.
            if (model != null && model.length() > 0 && white != null && white.length() > 0) {
                try {
                    if (Pattern.matches(white, model)) {
                        if (OTTPlayer.getInstance().isDebug()) {
                            SdkLog.logDebug("CloudPlayerConfig", "isTsProxyEnable=true, model='" + model + "', white='" + white + "'");
                        }
                        return true;
                    }
                } catch (Throwable ignore) {
                }
            }

            if (ykTtid != null && ykTtid.length() > 0 && whiteTtid != null && whiteTtid.length() > 0) {
                try {
                    if (Pattern.matches(whiteTtid, ykTtid)) {
                        if (OTTPlayer.getInstance().isDebug()) {
                            SdkLog.logDebug("CloudPlayerConfig", "isTsProxyEnable=true, ttid='" + ykTtid + "', white='" + whiteTtid + "'");
                        }
                        return true;
                    }
                } catch (Throwable ignore) {
                }
            }
            result = false;
        }

        return result;
    }

    /**
     * 判断是否需要开启4k解码支持.
     */
    public static boolean isNeed4K() {

        boolean is4K = false;
        // Host config path: the compliance property yingshi_enable_4k decides, defaulting to
        // hostConfig.isNeed4K; a missing hostConfig makes the default "false".
        if (OTTPlayer.getInstance().useHostConfig) {
            is4K = "true".equalsIgnoreCase(SystemProUtils.getComplianceSystemProperties("yingshi_enable_4k",
                    String.valueOf(OTTPlayer.getInstance().hostConfig != null && OTTPlayer.getInstance().hostConfig.isNeed4K)));
        } else {
            String bNeed4K = SystemProUtils.getComplianceSystemProperties("yingshi_enable_4k", "true");
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("CloudPlayerConfig", "yingshi_enable_4k value=" + bNeed4K);
            }

            // There are two gates: yingshi_enable_4k must be true, then
            // yingshi_enable_low_level_4k set to true forces 4K. Otherwise the answer comes from
            // device probing cached in fourKState.
            if ("true".equalsIgnoreCase(bNeed4K)) {
                bNeed4K = SystemProUtils.getComplianceSystemProperties("yingshi_enable_low_level_4k", "false");

                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("CloudPlayerConfig", "lowLevel4K=" + bNeed4K);
                }

                if ("true".equalsIgnoreCase(bNeed4K)) {
                    is4K = true;
                } else {
                    // fourKState is static, so the probe result holds for the process. It is set
                    // to 0 before probing, so a failed probe is remembered as unsupported, and it
                    // becomes 1 only on success.
                    if (fourKState >= 0) {
                        is4K = (fourKState == 1);
                    } else {
                        fourKState = 0;

                        String bBoxChip = DeviceModelFallback.getProperty("persist.sys.yunosflag", "");
                        String hardWareDeviceInfo = DeviceModelFallback.getProperty("ro.yunos.hardware", "");
                        String productDeviceInfo = DeviceModelFallback.getProperty("ro.yunos.product.chip", "tvtaobaonochip");
                        // True only for a device with no chip markers: persist.sys.yunosflag is
                        // not "1", ro.yunos.hardware is not "yunos", and ro.yunos.product.chip is
                        // missing, so it returns its fallback default.
                        boolean b4K = !("1".equals(bBoxChip) || "yunos".equals(hardWareDeviceInfo)) && "tvtaobaonochip".equals(productDeviceInfo);
                        if (b4K) {//无芯片设备按内存大小判断
                            // Such devices qualify by memory: getTotalMemory divided by 1024 twice
                            // must reach 768. For example, 536870912 gives 512, so fourKState
                            // stays 0 and the answer is false.
                            b4K = (NetworkUtil.getTotalMemory() / 1024 / 1024) >= 768;
                            if (b4K) {
                                fourKState = 1;
                            }
                        } else {
                            String ability = OttSystemConfig.getDeviceSystemMediaAbility();
                            // A device with chip markers qualifies if its media ability string
                            // contains "4k" in any case, or if its model equals the single literal
                            // model named here.
                            if ((!TextUtils.isEmpty(ability) && ability.toLowerCase().contains("4k")) || "MagicBox_M18S".equals(SystemProUtils.getDeviceModel())) {
                                b4K = true;
                                fourKState = 1;
                            }
                        }
                        is4K = b4K;
                    }
                }
            }

        }
        // The debug override is applied after the cache and is not stored in fourKState, so
        // turning the switch off later restores the probed answer.
        if (OTTPlayer.getInstance().isDebug()) {
            is4K = DebugConfig2.getSwitch("debug.ottsdk.enable_4k", is4K);
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("CloudPlayerConfig", "isNeed4K=" + is4K);
            }
        }
        return is4K;
    }

    /**
     * 重试是是否可以切换Shuttle
     *
     * @return true代表可以, false代表不可以
     */
    public final boolean isRetryProxySwitchEnable() {
        boolean result = false;
        // Missing or non-numeric values give 0, so the retry switch is off by default; any
        // positive value turns it on before the debug switch gets the last word.
        int value = this.getConfigIntValue("retry_ts_proxy_switch", 0);
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("CloudPlayerConfig", "isRetryProxySwitchEnable configValue=" + value);
        }
        result = DebugConfig2.getSwitch("debug.retry.proxy_switch", (value > 0));
        return result;
    }

    /**
     * 获取是否支持p2p.
     */
    public final boolean isP2POpen(boolean defValue) {
        int configValue = getConfigIntValue("ottsdk_p2p_open", defValue ? 1 : 0);
        boolean isOpen = false;
        // Config values 100 and 101 hand the decision to the debug switch with default true or
        // false. defValue only becomes the fallback config value 1 or 0, which never equals 100 or
        // 101, so an unset key takes the property branch below.
        if (configValue == 100) {
            if (OTTPlayer.getInstance().isDebug()) {
                SdkLog.logDebug("CloudPlayerConfig", "isP2POpen defValue=" + defValue + " configValue=" + configValue);
            }
            isOpen = DebugConfig2.getSwitch("debug.ottsdk.p2p", true);
        } else if (configValue == 101) {
            if (OTTPlayer.getInstance().isDebug()) {
                SdkLog.logDebug("CloudPlayerConfig", "isP2POpen defValue=" + defValue + " configValue=" + configValue);
            }
            isOpen = DebugConfig2.getSwitch("debug.ottsdk.p2p", false);
        } else {
            // The default threshold 805306368 equals 768 × 1024 × 1024 and is compared directly
            // with getTotalMemory. A non-numeric property leaves bOpenP2PMen false. P2P needs both
            // yingshi_open_pcdn set to true and enough memory.
            String p2pMemSizeStr = SystemProUtils.getComplianceSystemProperties("yingshi_open_p2p_mem_size", "805306368");
            String bP2POpen = SystemProUtils.getComplianceSystemProperties("yingshi_open_pcdn", "false");
            boolean bOpenP2PMen = false;
            if (!TextUtils.isEmpty(p2pMemSizeStr)) {
                try {
                    long memSize = Long.parseLong(p2pMemSizeStr);
                    bOpenP2PMen = NetworkUtil.getTotalMemory() >= memSize;
                } catch (Exception e) {
                }
            }
            isOpen = "true".equalsIgnoreCase(bP2POpen) && bOpenP2PMen;
            if (OTTPlayer.getInstance().isDebug()) {
                SdkLog.logDebug("CloudPlayerConfig", "isP2POpen defValue=" + defValue + " configValue=" + configValue
                        + ",isOpen=" + isOpen
                        + ",openPCDN=" + bP2POpen
                        + ",enableP2PMem=" + bOpenP2PMen
                        + ",openP2pMemSize=" + p2pMemSizeStr
                        + ",memory=" + NetworkUtil.getTotalMemory()
                );
            }
            // Even the property-derived answer passes through the debug switch, which receives it
            // as its default.
            isOpen = DebugConfig2.getSwitch("debug.ottsdk.p2p", isOpen);
        }
        return isOpen;
    }


    /**
     * 设备类型是否支持
     */
    public final boolean isSupportAutoHls() {
        boolean result = false;

        final OttAbilityManager playerManager = OttAbilityManager.getInstance();
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logInfo("OttAbilityManager", " need use private player: " + playerManager.useDnaPlayer
                    + " need user set: " + playerManager.requestedPlayerType + " current type: " + playerManager.getAliPlayerType());
        }
        // Counts as the core player when the core type was requested explicitly, or when the DNA
        // player is wanted and the core is both available and loaded. Otherwise the system player
        // is assumed, and auto HLS is refused.
        boolean userCorePlayer =
                (playerManager.requestedPlayerType != null && playerManager.requestedPlayerType == AliPlayerType.AliPlayerType_Core)
                || (playerManager.useDnaPlayer && PlayerCoreState.getInstance().coreAvailable && PlayerCoreState.getInstance().coreLoaded);

        if (userCorePlayer) {
            result = true;
        } else {
            if (OTTPlayer.getInstance().isDebug()) {
                SdkLog.logDebug("CloudPlayerConfig", "isSupportAutoHls system player");
            }
        }
        if (result) {
            String configValue;
            // Config-center mode reads the map; otherwise the same key is read as a compliance
            // property. Both default to "true", so a supported player gets auto HLS unless it is
            // turned off.
            if (OTTPlayer.getInstance().isConfigCenterEnabled()) {
                configValue = this.getConfigValue("ottsdk_support_auto_hls", "true");
            } else {
                configValue = SystemProUtils.getComplianceSystemProperties("ottsdk_support_auto_hls", "true");
            }
            if (OTTPlayer.getInstance().isDebug()) {
                SdkLog.logDebug("CloudPlayerConfig", "isSupportAutoHls configValue=" + configValue);
            }
            result = "true".equalsIgnoreCase(configValue);
            result = DebugConfig2.getSwitch("debug.ottsdk.auto_hls", result);
        }
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("CloudPlayerConfig", "isSupportAutoHls support=" + result);
        }
        return result;
    }

    /**
     * isSwitchDnaPlayerOnError
     */
    public final boolean isSwitchDnaPlayerOnError() {
        String configValue;
        if (OTTPlayer.getInstance().isConfigCenterEnabled()) {
            configValue = this.getConfigValue("ottsdk_switch_dna_on_error", "false");
        } else {
            configValue = SystemProUtils.getComplianceSystemProperties("ottsdk_switch_dna_on_error", "false");
        }
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("CloudPlayerConfig", "isSwitchDnaPlayerOnError configValue=" + configValue);
        }
        // Only "true" in any case enables the switch, so a missing or malformed value means no
        // switch to the DNA player on error.
        boolean result = "true".equalsIgnoreCase(configValue);
        result = DebugConfig2.getSwitch("debug.ottsdk.switch_dna", result);
        return result;
    }

    /**
     * 解码内核是否需要设置android SurfaceView的大小
     *
     * @return true 代表需要,false代表不需要
     */
    public final boolean isNeedResetDisplay() {
        String configValue;
        if (OTTPlayer.getInstance().isConfigCenterEnabled()) {
            configValue = this.getConfigValue("ottsdk_reset_display", "true");
        } else {
            configValue = SystemProUtils.getComplianceSystemProperties("ottsdk_reset_display", "true");
        }
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("CloudPlayerConfig", "isNeedReSetSurfaceDisplay configValue=" + configValue);
        }
        // Inverted test: anything other than "false", including "0" or an empty string, counts as
        // true. Only an explicit "false" turns the display reset off.
        boolean result = !"false".equalsIgnoreCase(configValue);
        result = DebugConfig2.getSwitch("debug.ottsdk.reset_display", result);
        return result;
    }

    /**
     * 获取杜比云端配置的ability.
     */
    public final String getDolbyStreamType() {
        String cloudValue = "";
        if (OTTPlayer.getInstance().hostConfig != null) {
            // The host config's dolbyAbility becomes the starting value, and the config center or
            // the compliance property may replace it.
            cloudValue = OTTPlayer.getInstance().hostConfig.dolbyAbility;
        }

        if (OTTPlayer.getInstance().isConfigCenterEnabled()) {
            cloudValue = this.getConfigValue("ottsdk_dolby_stream_type", cloudValue);
        } else {
            cloudValue = SystemProUtils.getComplianceSystemProperties("ottsdk_dolby_stream_type", cloudValue);
        }
        // An empty value stays empty even on a Dolby-capable device. "disable_dolby" clears it.
        // Any other value is replaced by the fixed type mp4hd3v2sdr_dolby when the device ability
        // contains lowercase "dolby", and otherwise kept as configured.
        if (!TextUtils.isEmpty(cloudValue)) {
            if (cloudValue.equalsIgnoreCase("disable_dolby")) {
                cloudValue = "";
                if (OTTPlayer.getInstance().isDebug()) {
                    SdkLog.logDebug("CloudPlayerConfig", "getDolbyStreamType disable_dolby ");
                }
            } else {
                String ability = OttSystemConfig.getDeviceSystemMediaAbility();
                if (!TextUtils.isEmpty(ability) && ability.contains("dolby")) {
                    cloudValue = "mp4hd3v2sdr_dolby";
                    if (OTTPlayer.getInstance().isDebug()) {
                        SdkLog.logDebug("CloudPlayerConfig", "getDolbyStreamType yunos has dolby " + ability);
                    }
                }
            }
        }

        // Gated by DebugConfig2.enabled rather than isDebug. The debug property, read with the
        // current value as its default, replaces the result.
        if (DebugConfig2.enabled) {
            FluentStringBuilder sLogStr = FluentStringBuilder.obtain();
            sLogStr.append("cloud dolby stream type: ").append(cloudValue);
            cloudValue = SystemProUtils.getSystemProperties("debug.ottsdk.dolby_stream_type", cloudValue);
            sLogStr.append(" debug value: ").append(cloudValue);
            String s = sLogStr.toString();
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("CloudPlayerConfig", s);
            }
        }
        return cloudValue;
    }

    /**
     * 通过配置判断,是否支持某种特殊功能
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return true代表支持此种功能,false代表不支持
     */
    public final boolean isEnableString(String key, String defaultValue) {
        boolean result = false;
        String model = SystemProUtils.getDeviceName();
        String configValue = this.getConfigValue(key, defaultValue);
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("CloudPlayerConfig", "isEnableString configValue=" + configValue);
        }

        // Needs exactly "true", case-sensitive, so "TRUE" takes the whitelist branch. Unlike
        // isTsProxy, only device-name lists are checked here, never ttid lists.
        if ("true".equals(configValue)) {
            String black = this.getConfigValue(key + "_blacklist", "");

            // A blacklisted device name returns false at once. An invalid regex is caught as no
            // match, which leaves the feature on.
            if (model != null && model.length() > 0 && black != null && black.length() > 0) {
                try {
                    if (Pattern.matches(black, model)) {
                        if (OTTPlayer.getInstance().isDebug()) {
                            SdkLog.logDebug("CloudPlayerConfig", "isTsProxyEnable=false, model='" + model + "', black='" + black + "'");
                        }
                        return false;
                    }
                } catch (Throwable ignore) {
                }
            }
            result = true;

        } else {  //白名单方式
            String white = this.getConfigValue(key + "_whitelist", "");
            // Whitelist mode starts from false and turns true only on a full regex match of the
            // device name; an invalid regex leaves it false.
            if (model != null && model.length() > 0 && white != null && white.length() > 0) {
                try {
                    if (Pattern.matches(white, model)) {
                        if (OTTPlayer.getInstance().isDebug()) {
                            SdkLog.logDebug("CloudPlayerConfig", "isTsProxyEnable=true, model='" + model + "', white='" + white + "'");
                        }
                        result = true;
                    }
                } catch (Throwable ignore) {
                }
            }
        }
        return result;
    }


    /**
     * 获取Player最大占用个数
     *
     * @return Player最大占用个数
     */
    public final int getMaxOccupy() {
        // Defaults to 2. In the property branch a non-numeric value keeps 2, and in the config
        // branch getConfigIntValue falls back to 2 as well.
        int occupy = 2;
        String configValue;
        if (OTTPlayer.getInstance().isConfigCenterEnabled()) {
            occupy = this.getConfigIntValue("ottsdk_max_occupy", occupy);
        } else {
            configValue = SystemProUtils.getComplianceSystemProperties("ottsdk_max_occupy", "2");
            try {
                occupy = Integer.parseInt(configValue);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("CloudPlayerConfig", "background corlor configValue=" + occupy);
        }
        if (OTTPlayer.getInstance().isDebug()) {
            // In debug builds a non-empty property debug.ottsdk.max.occupy replaces the configured
            // count.
            String value = DebugConfig2.getSystemPropertyOrDefault("debug.ottsdk.max.occupy", String.valueOf(occupy));
            if (!TextUtils.isEmpty(value)) {
                occupy = Integer.parseInt(value);
            }
        }
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("CloudPlayerConfig", "player occupy max: " + occupy);
        }
        return occupy;
    }

    /**
     * 获取 ups ad 配置值
     *
     * @return true代表使用, false代表不使用
     */
    public static boolean isUseUpsAd() {
        // Defaults to true: the map value counts only as the literal "true" in any case. The debug
        // switch is consulted only in debug builds.
        boolean result = getInstance().getConfigBoolValue("ottsdk_ups_ad", true);
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("CloudPlayerConfig", "isUseUpsAd configValue=" + result);
        }
        if (OTTPlayer.getInstance().isDebug()) {
            result = DebugConfig2.getSwitch("debug.ottsdk.ups_ad", result);
        }
        return result;
    }

    /**
     * check_preload_video 配置值
     *
     * @return true代表使用, false代表不使用
     */
    public static boolean isCheckPreloadVideo() {
        // Defaults to false; only a stored "true" in any case turns the check on before the debug
        // override.
        boolean result = getInstance().getConfigBoolValue("check_preload_video", false);
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("CloudPlayerConfig", "isCheckPreloadVideo configValue=" + result);
        }
        if (OTTPlayer.getInstance().isDebug()) {
            result = DebugConfig2.getSwitch("debug.check.preload.video", result);
        }
        return result;
    }

    /**
     * isClipVideoUseAliPlayer 配置值
     *
     * @return true代表使用, false代表不使用
     */
    public static boolean isClipVideoUseAliPlayer() {
        boolean result = getInstance().getConfigBoolValue("clip_video_type_ali", false);
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("CloudPlayerConfig", "isClipVideoUseAliPlayer configValue=" + result);
        }
        if (OTTPlayer.getInstance().isDebug()) {
            result = DebugConfig2.getSwitch("debug.clip.video.type.ali", result);
        }
        return result;
    }

    /**
     * 获取最大的分辨率值
     *
     * @return 分辨率值
     */
    public final int getMaxDefinition() {
        int result = 6;
        String configValue;
        if (OTTPlayer.getInstance().isConfigCenterEnabled()) {
            // The configured default is "8", while result starts at 6. So 6 is returned only when
            // the config or debug value is present but not numeric.
            configValue = this.getConfigValue("ottsdk_max_definition", "8");
        } else {
            configValue = SystemProUtils.getComplianceSystemProperties("ottsdk_max_definition", "8");
        }
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("CloudPlayerConfig", "getMaxSupportDef configValue=" + configValue);
        }
        if (OTTPlayer.getInstance().isDebug()) {
            configValue = SystemProUtils.getSystemProperties("debug.ottsdk.max_def", configValue);
        }
        try {
            result = Integer.parseInt(configValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logInfo("CloudPlayerConfig", " result max def: " + result);
        }
        return result;
    }

    /**
     * PlayerCheckUrl 配置值
     *
     * @return true代表使用, false代表不使用
     */
    public static boolean isPlayerCheckUrl() {
        AliPlayerType playType = OttAbilityManager.getInstance().getAliPlayerType();
        boolean dnaCheckUrl = getInstance().getConfigBoolValue("dna_player_check_url", true);
        boolean sysCheckUrl = getInstance().getConfigBoolValue("sys_player_check_url", true);
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("CloudPlayerConfig", "isPlayerCheckUrl configValue=" + dnaCheckUrl);
        }
        if (OTTPlayer.getInstance().isDebug()) {
            dnaCheckUrl = DebugConfig2.getSwitch("debug.dna.player.checkurl", dnaCheckUrl);
            sysCheckUrl = DebugConfig2.getSwitch("debug.sys.player.checkurl", sysCheckUrl);
        }
        // The DNA flag governs every player type other than Android, including the core player;
        // the system flag governs only Android. For example, with the Android player and
        // sys_player_check_url false, the result is false.
        return (dnaCheckUrl && playType != AliPlayerType.AliPlayerType_Android) ||
                (sysCheckUrl && playType == AliPlayerType.AliPlayerType_Android);
    }

    /**
     * 根据历史网速获取缓冲配置
     *
     * @param chinaIpConfigKey 配置项前缀
     * @param debugKey         debug用的系统属性
     * @return 缓冲配置
     */
    public final String getBufferSpeedConfig(String chinaIpConfigKey, String debugKey) {
        // Nothing is returned unless getDownloadSpeed() is positive, and that value is what the
        // thresholds are compared against.
        int speed = TsProxyManager.getInstance().getDownloadSpeed();

        if (speed > 0) {
            String tmpValue = "";
            // In debug builds the debugKey property comes first; when it is empty, the map key
            // chainIpConfigKey + ".speed" is used.
            if (OTTPlayer.getInstance().isDebug()) {
                tmpValue = SystemProUtils.getSystemProperties(debugKey);
            }
            if (TextUtils.isEmpty(tmpValue)) {
                tmpValue = this.getConfigValue(chinaIpConfigKey + ".speed", "");
            }
            if (!TextUtils.isEmpty(tmpValue)) {
                try {
                    // 格式: 速度阈值;配置值;速度阈值;配置值...
                    String[] items = tmpValue.split(";");
                    // Pairs are read from left to right, and the first threshold greater than
                    // speed wins, so thresholds should ascend. For example, "500;low;2000;mid"
                    // with speed 800 gives "mid", and with 3000 gives "". A non-numeric threshold,
                    // or a final threshold with no value that gets reached, throws and yields "".
                    for (int i = 0; i < (null == items ? 0 : items.length); i += 2) {
                        int value = Integer.parseInt(items[i]);
                        if (speed < value) {
                            if (SdkLog.isLoggable()) {
                                SdkLog.logDebug("CloudPlayerConfig", "buffer changed to " + items[i + 1] + " for history speed=" + speed + " and speed config=" + value);
                            }
                            return items[i + 1];
                        }
                    }
                } catch (Throwable ignore) {
                }
            }
        }
        return "";
    }


    /**
     * 直播Drm视频是否需要代理
     *
     * @return true代表使用, false代表不使用
     */
    public static boolean isLiveDrmUseTsProxy() {
        // The default of 1 means blacklist mode, so live DRM proxying is on unless the device or
        // ttid is blacklisted.
        boolean result = getInstance().isTsProxy("dna_player_dlive_use_ts_proxy", 1, false);
        if (OTTPlayer.getInstance().isDebug()) {
            result = DebugConfig2.getSwitch("debug.live.drm.proxy", result);
        }
        return result;
    }

    /**
     * 点播Drm视频是否需要代理
     *
     * @return true代表使用, false代表不使用
     */
    public static boolean isVodDrmUseTsProxy() {
        // Same rule as the live case: on by default, off only for blacklisted devices or ttids,
        // unless the debug switch says otherwise.
        boolean result = getInstance().isTsProxy("dna_player_dvod_use_ts_proxy", 1, false);
        if (OTTPlayer.getInstance().isDebug()) {
            result = DebugConfig2.getSwitch("debug.vod.drm.proxy", result);
        }
        return result;
    }

    public final boolean isWidevineTsProxy(String drmType) {
        try {
            // Only digit strings are parsed, so "-1" or "" return false at once. An overflowing
            // digit string throws from Integer.valueOf and is caught, also giving false. The
            // parsed number is the drm mask whose bits must all be set.
            if (!TextUtils.isEmpty(drmType) && TextUtils.isDigitsOnly(drmType)) {
                return isDrmTsProxyEnable("debug.widevine.ts.proxy", "dna_player_widevine_use_shuttle" , Integer.valueOf(drmType));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 低端设备是否支持播放视频
     *
     * @return true支持, false不支持
     */
    public static boolean isLowSideDevicesPlayVideo() {
        // The default of 1 means blacklist mode, so playback on low-end devices is allowed unless
        // blacklisted.
        boolean result = getInstance().isTsProxy("ottsdk_low_side_devices_play_video", 1, false);
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("CloudPlayerConfig", "isLowSideDevicesPlayVideo configValue=" + result);
            result = DebugConfig2.getSwitch("debug.lowside.play.video", result);
        }
        return result;
    }

    public static boolean isUpsCostTimeCalc() {
        // The default of 0 means whitelist mode, so cost timing stays off unless whitelisted or
        // set to a positive value.
        boolean result = getInstance().isTsProxy("ups_cost_time_caclu", 0, false);
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("CloudPlayerConfig", "isUpsCostTime configValue=" + result);
            result = DebugConfig2.getSwitch("debug.ups.cost.time", result);
        }
        return result;
    }

    /**
     * 获取各种DRM的类型
     *
     * @param defaultType 默认类型
     * @return DRM类型
     */
    public final int getDrmType(int defaultType) {
        String configValue;
        if (OTTPlayer.getInstance().isConfigCenterEnabled()) {
            // The default type travels as text through either source. An empty or non-numeric
            // final value leaves defaultType.
            configValue = this.getConfigValue("ottsdk_drm_type", String.valueOf(defaultType));
        } else {
            configValue = SystemProUtils.getComplianceSystemProperties("ottsdk_drm_type", String.valueOf(defaultType));
        }
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("CloudPlayerConfig", "getDrmType configValue=" + configValue);
        }
        if (OTTPlayer.getInstance().isDebug()) {
            // In debug builds the property debug.ottsdk.drm_type, read with the current value as
            // its default, can replace the configured type before parsing.
            configValue = DebugConfig2.getSystemPropertyOrDefault("debug.ottsdk.drm_type", configValue);
        }
        int result = defaultType;
        try {
            if (!TextUtils.isEmpty(configValue)) {
                result = Integer.parseInt(configValue);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 关闭开关, 之后不再支持Widevine
     */
    public static void disableInit() {
        initEnabled = false;
    }

    /**
     * 判断是否支持Widevine
     *
     * @return true支持, false不支持
     */
    public static boolean isWidevineDrmSupport2() {
        boolean bSupported = false;
        if (initEnabled) {
            if (OttAbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Core) {
                // getIntConfig gives -1 only when the key is unset and not whitelisted; only then
                // is the platform property consulted, with default false. For example, a stored 0
                // that is not whitelisted stays 0 and means unsupported. A blacklist gives
                // MIN_VALUE, a whitelist gives MAX_VALUE, and every path is reduced to 1 or -1.
                int isWidevineDrmSupport = getInstance().getIntConfig("ottsdk_drm_widevine_support");
                if (isWidevineDrmSupport == -1) {
                    isWidevineDrmSupport = DebugConfig2.getLocalSwitch("ro.yunos.platform.support.widevine", isWidevineDrmSupport > 0) ? 1 : -1;
                }
                if (OTTPlayer.getInstance().isDebug()) {
                    isWidevineDrmSupport = DebugConfig2.getSwitch("debug.widevine.drm.support", isWidevineDrmSupport > 0) ? 1 : -1;
                }
                SdkLog.logDebug("CloudPlayerConfig", "isWidevineDrmSupport() core called isWidevineDrmSupport : " + isWidevineDrmSupport);
                bSupported = isWidevineDrmSupport > 0;
            } else {
                // Same flow for the non-core player types, using the system-player config key and
                // debug switch.
                int isWidevineDrmSupport = getInstance().getIntConfig("ottsdk_sys_widevine_support");
                if (isWidevineDrmSupport == -1) {
                    isWidevineDrmSupport = DebugConfig2.getLocalSwitch("ro.yunos.platform.support.widevine", isWidevineDrmSupport > 0) ? 1 : -1;
                }
                if (OTTPlayer.getInstance().isDebug()) {
                    isWidevineDrmSupport = DebugConfig2.getSwitch("debug.widevine.sys.support", isWidevineDrmSupport > 0) ? 1 : -1;
                }
                SdkLog.logDebug("CloudPlayerConfig", "isWidevineDrmSupport() android called isWidevineDrmSupport : " + isWidevineDrmSupport);
                bSupported = isWidevineDrmSupport > 0;
            }
        }

        return bSupported;
    }

    /**
     * 判断互动广告是否支持
     *
     * @return true支持, false不支持
     */
    public static boolean isInteractionAdSupport() {
        // The default of 0 means whitelist mode, so interactive ads are off unless whitelisted or
        // set to a positive value.
        boolean isInteractionAdSupport = getInstance().isTsProxy("ottsdk_interaction_ad_support", 0, false);
        if (OTTPlayer.getInstance().isDebug()) {
            isInteractionAdSupport = DebugConfig2.getSwitch("debug.interaction.ad.support", isInteractionAdSupport);
        }
        SdkLog.logDebug("CloudPlayerConfig", "isInteractionAdSupport() core called isInteractionAdSupport : " + isInteractionAdSupport);
        return isInteractionAdSupport;
    }

    /**
     * 获取清除黑屏的延迟时间值
     *
     * @return 清除黑屏延迟时间
     */
    public final int getClearBlackDelay() {
        int delay = 300;
        String strDelay;
        if (OTTPlayer.getInstance().isConfigCenterEnabled()) {
            strDelay = this.getConfigValue("ottsdk_clear_black_delay", "300");
        } else {
            // Both sources default to "300". An empty or non-numeric value after the debug
            // override keeps delay at 300.
            strDelay = SystemProUtils.getComplianceSystemProperties("ottsdk_clear_black_delay", "300");
        }
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("CloudPlayerConfig", "getClearBlackDelay configValue=" + strDelay);
            strDelay = DebugConfig2.getSystemPropertyOrDefault("debug.ottsdk.clear_delay", strDelay);
        }
        if (!TextUtils.isEmpty(strDelay)) {
            try {
                delay = Integer.parseInt(strDelay);
            } catch (Exception e) {
            }
        }
        return delay;
    }

    /**
     * 获取本地对应的key值,若无则返回默认值
     *
     * @param defaultValue 默认值
     * @return value值
     */
    public static int resolveIntOverride(int defaultValue) {
        int value = defaultValue;

        // A missing provider, an empty value or a non-numeric value all return defaultValue
        // unchanged.
        if (OTTPlayer.getInstance().intOverrideProvider != null) {
            String debugValue = OTTPlayer.getInstance().intOverrideProvider.getValue();
            if (!TextUtils.isEmpty(debugValue)) {
                try {
                    value = Integer.parseInt(debugValue);
                } catch (Exception e) {
                }
            }
        }

        return value;
    }

    /**
     * 是否检查设备H265
     *
     * @return true不检查, false检查
     */
    public final boolean isNoNeedCheckDeviceH265() {
        boolean result;
        if (OTTPlayer.getInstance().isConfigCenterEnabled()) {
            // Config-center mode uses isEnableString, so device-name black and white lists apply.
            // The property path accepts only the exact text "true". Here the debug switch is
            // applied even outside debug builds.
            result = this.isEnableString("ottsdk_device_h265_no_check", "false");
        } else {
            String noNeedCheckH265Decoder = SystemProUtils.getComplianceSystemProperties("ottsdk_device_h265_no_check", "false");
            result = "true".equals(noNeedCheckH265Decoder);
        }
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logInfo("CloudPlayerConfig", " noNeedCheckDeviceH265: " + result);
        }
        result = DebugConfig2.getSwitch("debug.ottsdk.h265.check", result);
        return result;
    }

    /**
     * 获取对应的key值,若无返回-1,可用于开关控制
     *
     * @return int值,等于-1为无效
     */
    public final int getIntConfig(String key) {
        String model = SystemProUtils.getDeviceName();
        String ykTtid = OTTPlayer.getInstance().ykTtid;

        // -1 marks "not configured". Positive values select blacklist mode; zero and negatives
        // select whitelist mode, as in isTsProxy.
        int configValue = this.getConfigIntValue(key, -1);
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("CloudPlayerConfig", "getIntValue configValue=" + configValue);
        }

        if (configValue > 0) { //黑名单方式
            String black = this.getConfigValue(key + "_blacklist", "");
            String blackTtid = this.getConfigValue(key + "_blackttid", "");

            if (model != null && model.length() > 0 && black != null && black.length() > 0) {
                try {
                    if (Pattern.matches(black, model)) {
                        if (OTTPlayer.getInstance().isDebug()) {
                            SdkLog.logDebug("CloudPlayerConfig", "getIntValue=false, model='" + model + "', black='" + black + "'");
                        }
                        // The extreme values flag a list match to callers: MIN_VALUE means
                        // blacklisted and MAX_VALUE means whitelisted. Otherwise the stored
                        // number, or -1, is returned as is.
                        return Integer.MIN_VALUE;
                    }
                } catch (Throwable ignore) {
                }
            }

            if (ykTtid != null && ykTtid.length() > 0 && blackTtid != null && blackTtid.length() > 0) {
                try {
                    if (Pattern.matches(blackTtid, ykTtid)) {
                        if (OTTPlayer.getInstance().isDebug()) {
                            SdkLog.logDebug("CloudPlayerConfig", "getIntValue=false, ttid='" + ykTtid + "', black='" + blackTtid + "'");
                        }
                        configValue = Integer.MIN_VALUE;
                    }
                } catch (Throwable ignore) {
                }
            }
        } else {  //白名单方式
            String white = this.getConfigValue(key + "_whitelist", "");
            String whiteTtid = this.getConfigValue(key + "_whitettid", "");

            if (model != null && model.length() > 0 && white != null && white.length() > 0) {
                try {
                    if (Pattern.matches(white, model)) {
                        if (OTTPlayer.getInstance().isDebug()) {
                            SdkLog.logDebug("CloudPlayerConfig", "getIntValue=true, model='" + model + "', white='" + white + "'");
                        }
                        return Integer.MAX_VALUE;
                    }
                } catch (Throwable ignore) {
                }
            }

            if (ykTtid != null && ykTtid.length() > 0 && whiteTtid != null && whiteTtid.length() > 0) {
                try {
                    if (Pattern.matches(whiteTtid, ykTtid)) {
                        if (OTTPlayer.getInstance().isDebug()) {
                            SdkLog.logDebug("CloudPlayerConfig", "getIntValue=true, ttid='" + ykTtid + "', white='" + whiteTtid + "'");
                        }
                        // A ttid whitelist match overrides the stored value; with no match the
                        // original value, such as -1 or 0, is returned.
                        configValue = Integer.MAX_VALUE;
                    }
                } catch (Throwable ignore) {
                }
            }
        }
        return configValue;
    }

    /**
     * 获取是否使用UPS master text
     *
     * @return true使用, false不使用
     */
    public final boolean isUpsMasterTextEnabled() {
        String value;
        if (OTTPlayer.getInstance().isConfigCenterEnabled()) {
            value = this.getConfigValue("ott_player_used_ups_master_text", "0");
        } else {
            value = SystemProUtils.getComplianceSystemProperties("ott_player_used_ups_master_text", "0");
        }
        // Only the exact text "1" enables this, so "true" or "01" count as off.
        boolean enabled = "1".equals(value);
        if (OTTPlayer.getInstance().isDebug()) {
            enabled = DebugConfig2.getSwitch("debug.ups.master.text", enabled);
        }
        return enabled;
    }

    /**
     * 获取是否支持cdn的m3u8视频播放
     *
     * @return true支持, false不支持
     */
    public static boolean isSupportCdnM3u8() {
        String value = CloudPlayerConfig.getInstance().getConfigValue("ott_player_sdk_support_cdn_m3u8", "false");
        // Only "true" in any case enables CDN m3u8 support; a missing key defaults to "false".
        boolean enabled = "true".equalsIgnoreCase(value);
        if (OTTPlayer.getInstance().isDebug()) {
            enabled = DebugConfig2.getSwitch("debug.support.cdn.m3u8", enabled);
        }
        return enabled;
    }

    /**
     * 获取 pcdn fake 配置
     *
     * @return true开启, false未开启
     */
    public static boolean isPcdnFake() {
        String value = CloudPlayerConfig.getInstance().getConfigValue("ott_player_sdk_pcdn_fake", "false");
        // Same rule as isSupportCdnM3u8: off unless the map holds "true" in any case, with debug
        // builds able to override.
        boolean enabled = "true".equalsIgnoreCase(value);
        if (OTTPlayer.getInstance().isDebug()) {
            enabled = DebugConfig2.getSwitch("debug.support.pcdn.fake", enabled);
        }
        return enabled;
    }

    /**
     * 直播 p2p 是否开启
     *
     * @return true开启, false未开启
     */
    public static boolean isP2PLiveEnabled() {
        String value = CloudPlayerConfig.getInstance().getConfigValue("ott_aliplayer_p2p_enable_live", "0");
        // Live P2P defaults to "0", so it is off unless the map holds exactly "1".
        boolean enabled = "1".equals(value);
        if (OTTPlayer.getInstance().isDebug()) {
            enabled = DebugConfig2.getSwitch("debug.support.pcdn.live", enabled);
        }
        return enabled;
    }

    /**
     * 点播 p2p 是否开启
     *
     * @return true开启, false未开启
     */
    public static boolean isP2PVodEnabled() {
        String value = CloudPlayerConfig.getInstance().getConfigValue("ott_aliplayer_p2p_enable_vod", "1");
        // VOD P2P defaults to "1", so it is on unless the map holds another value.
        boolean enabled = "1".equals(value);
        if (OTTPlayer.getInstance().isDebug()) {
            enabled = DebugConfig2.getSwitch("debug.support.pcdn.vod", enabled);
        }
        return enabled;
    }
}
