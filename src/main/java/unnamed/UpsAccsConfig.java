/*
 * Supplies three UPS settings read from CloudPlayerConfig with built-in defaults, logging each
 * when SdkLog allows; the two boolean switches are passed with a debug key to
 * DebugConfig2.getSwitch, whose result is returned. Loading the class runs a static block that
 * registers a listener on MessageBus under "AccsPlayer", so pushed configuration is applied only
 * once this class has been initialised, for example by calling any of its methods. Each pushed
 * HashMap entry is written into CloudPlayerConfig.configMap, and the DNS-related fields are then
 * recomputed from the config.
 */
package unnamed;

import android.text.TextUtils;

import com.yunos.tv.player.OTTPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UpsAccsConfig {

    /**
     * Not a compile-time constant, because it comes from getSimpleName(); reading it therefore
     * also initialises the class and registers the listener.
     */
    public static final String logTag = UpsAccsConfig.class.getSimpleName();

    /**
     * @return ups 心跳上报到 accs 端的空制开关
     */
    public static boolean isUpsBeatHeartUploadEnabled() {
        boolean needUpload = CloudPlayerConfig.getInstance().getConfigBoolValue(
                "accs_need_upload_ups_beat_heart", true);
        if (SdkLog.isLoggable())
            SdkLog.logInfo(logTag, "s need upload ups : " + needUpload);
        return DebugConfig2.getSwitch("debug_accs_need_upload_ups", needUpload);
    }

    /**
     * @return ups 心跳间隔
     */
    public static long getUpsBeatHeartInterval() {
        // Defaults to 60 * 1000L, that is 60000; this method applies no bound of its own to the
        // value it returns.
        long interval = CloudPlayerConfig.getInstance().getConfigLongValue(
                "ups_accs_heart_beat_interval", 60 * 1000L);
        if (SdkLog.isLoggable())
            SdkLog.logInfo(logTag, " heat beat interval: " + interval);
        return interval;
    }

    /**
     * 判断ups cmd命令是否要执行
     */
    public static boolean isUpsCmdExecutionEnabled() {
        boolean needExecute = CloudPlayerConfig.getInstance().getConfigBoolValue(
                "accs_need_execute_ups_cmd", true);
        if (SdkLog.isLoggable())
            SdkLog.logInfo(logTag, " need execute command: " + needExecute);
        return DebugConfig2.getSwitch("debug_need_execute_cmd", needExecute);
    }

    static {
        MessageBus.getInstance().register("AccsPlayer", new MessageListener() {
            @Override
            public final void onMessage(Object o) {
                // Only HashMap payloads are processed; another Map type such as TreeMap, or any
                // other object, is ignored silently.
                if (o == null || !(o instanceof HashMap)) {
                    return;
                }
                try {
                    // The cast is unchecked: a non-String key or value throws ClassCastException
                    // when read, which the outer catch reports, ending the loop so the remaining
                    // entries are skipped; HashMap order is unspecified, so which entries were
                    // already applied varies.
                    for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) ((HashMap) o).entrySet()) {
                        if (entry != null && !TextUtils.isEmpty(entry.getKey())) {
                            CloudPlayerConfig config = CloudPlayerConfig.getInstance();
                            String key = entry.getKey();
                            String value = entry.getValue();
                            if (!TextUtils.isEmpty(key)) {
                                try {
                                    // store the pushed value, then re-read the dns switches
                                    config.configMap.put(key, value);
                                    // The switches are recomputed after every entry, even one
                                    // unrelated to DNS, so a map of N entries recomputes them N
                                    // times and only the last pass sees all new values.
                                    config.httpDnsAliyun = config.getConfigBoolValue("sysplayer.httpdns.aliyun", true);
                                    config.ipNeedDns = config.isTsProxy("okhttp_ip_need_dns", 0, false);
                                    config.localDnsPriority = config.isTsProxy("okhttp_local_dns_priority", 0, false);
                                    config.needHttpDns = config.isTsProxy("okhttp_need_http_dns", 1, true);
                                    config.needHttpDnsAsync = config.isTsProxy("okhttp_need_http_dns_async", 1, false);
                                    config.needAmdcAsync = config.isTsProxy("okhttp_need_amdc_async", 1, false);
                                    config.needLocalDnsAsync = config.isTsProxy("okhttp_need_local_dns_async", 1, false);
                                    config.needNetworkDns = config.isTsProxy("okhttp_need_network_dns", 1, true);
                                    config.applyShuttleLogTid();
                                } catch (Exception e) {
                                    // A failure here is printed only in debug mode, and the loop
                                    // moves on to the next entry.
                                    if (OTTPlayer.getInstance().isDebug()) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (SdkLog.isLoggable()) {
                                SdkLog.logDebug(UpsAccsConfig.logTag,
                                        "onConfigUpdate oss-key:" + entry.getKey() + ", oss-value:"
                                                + entry.getValue());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
