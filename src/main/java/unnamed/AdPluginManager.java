/*
 * Lazily created singleton holding a type-keyed plugin map, plus a static starter for the bundle
 * service that passes the stored auth code along. setAuthCode must run before startBundleService
 * for the code to reach the service. getInstance must run before getPlugin, since the map is
 * created in the constructor.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.alimm.xadsdk.base.utils.LogUtils;

import java.util.Map;
import java.util.TreeMap;

public class AdPluginManager {
    private static volatile AdPluginManager instance;
    private static Map<Integer, PluginHandle> pluginMap;
    private static String authCode = "";

    private AdPluginManager() {
        pluginMap = new TreeMap<>();
    }

    /**
     * Double-checked locking; volatile on instance keeps other threads from seeing a half-built
     * object.
     */
    public static AdPluginManager getInstance() {
        if (instance == null) {
            synchronized (AdPluginManager.class) {
                if (instance == null) {
                    instance = new AdPluginManager();
                }
            }
        }
        return instance;
    }

    public static void startBundleService(Context context) {
        if (context != null) {
            LogUtils.info("AdTrade", "startBundleService:AdPluginManager start remote Service()");
            try {
                Intent intent = new Intent();
                intent.setAction("com.zalmefen.ad.bundle.service");
                // Targets an explicit class in the caller's own package; any failure to start is
                // printed and swallowed.
                intent.setClassName(context.getPackageName(), "com.zalmefen.ad.bundle.trade.BundlePluginService");
                intent.putExtra("AuthCode", authCode);
                context.startService(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    public static void setAuthCode(String code) {
        authCode = code;
    }

    /**
     * Throws a checked Exception for a type with no entry, rather than returning null.
     */
    public static PluginHandle getPlugin(Integer type) throws Exception {
        if (!pluginMap.containsKey(type)) {
            throw new Exception("not exist plugin");
        }
        return pluginMap.get(type);
    }
}
