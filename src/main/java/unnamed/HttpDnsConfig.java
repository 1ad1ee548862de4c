/*
 * Lazily created singleton holding DNS resolution switches read from remote Orange config. The
 * constructor reads every flag once. It then adds a listener to the config's observers that
 * refreshes only httpDnsEnabled on each update, so the other flags keep their startup values for
 * the life of the instance.
 */
package unnamed;

import com.taobao.orange.OrangeConfigListenerV1;

public class HttpDnsConfig {
    /**
     * volatile so that double-checked locking publishes a fully constructed instance to other
     * threads.
     */
    private static volatile HttpDnsConfig instance;
    //解析httpdns
    boolean httpDnsEnabled = true;
    /**
     * These initializers are replaced by the config reads in the constructor.
     */
    boolean ipNeedDns = false;
    //优先使用本地dns
    boolean localDnsPriority = false;
    boolean needHttpDns = true;
    boolean needHttpDnsAsync = true;
    boolean needNetworkDns = true;
    boolean needAmdcAsync = true;
    boolean needLocalDnsAsync = true;

    public static HttpDnsConfig getInstance() {
        if (instance == null) {
            synchronized (HttpDnsConfig.class) {
                if (instance == null) {
                    instance = new HttpDnsConfig();
                }
            }
        }
        return instance;
    }

    private HttpDnsConfig() {
        httpDnsEnabled = OrangeConfig2.getInstance().isEnabled("sysplayer.httpdns.aliyun");
        ipNeedDns = OrangeConfig2.getInstance().isTsProxyEnable("okhttp_ip_need_dns", 0, false);
        localDnsPriority = OrangeConfig2.getInstance().isTsProxyEnable("okhttp_local_dns_priority", 0, false);
        needHttpDns = OrangeConfig2.getInstance().isTsProxyEnable("okhttp_need_http_dns", 1, true);
        needHttpDnsAsync = OrangeConfig2.getInstance().isTsProxyEnable("okhttp_need_http_dns_async", 1, false);
        needAmdcAsync = OrangeConfig2.getInstance().isTsProxyEnable("okhttp_need_amdc_async", 1, false);
        needLocalDnsAsync = OrangeConfig2.getInstance().isTsProxyEnable("okhttp_need_local_dns_async", 1, false);
        needNetworkDns = OrangeConfig2.getInstance().isTsProxyEnable("okhttp_need_network_dns", 1, true);
        OrangeConfig2 config = OrangeConfig2.getInstance();
        // Only httpDnsEnabled is re-read on update; the remaining flags are not refreshed.
        OrangeConfigListenerV1 listener = new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String evemt, boolean b) {
                httpDnsEnabled = OrangeConfig2.getInstance().isEnabled("sysplayer.httpdns.aliyun");

                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("HttpDnsConfig", "httpDnsEnabled=" + httpDnsEnabled);
                }
            }
        };
        // Locks the observer list itself while checking and adding. The contains check only
        // catches the same listener object, and since the singleton is built once, one listener is
        // added.
        synchronized (config.observers) {
            if (!config.observers.contains(listener)) {
                config.observers.add(listener);
            }
        }
    }
}
