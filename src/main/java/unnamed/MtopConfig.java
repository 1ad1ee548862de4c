package unnamed;

import com.alibaba.android.dingtalkbase.utils.PackageTools;

import java.util.HashMap;
import java.util.Map;

/**
 * The Mtop instances the app uses and the app key each one signs with.
 */
public final class MtopConfig {
    private static final Map<String, String> APP_KEYS = new HashMap<>();

    public static synchronized void register(String instanceId) {
        register(instanceId, PackageTools.getAppKey());
    }

    public static synchronized void register(String instanceId, String appKey) {
        APP_KEYS.put(instanceId, appKey);
        DtLog.debug("mtop instance %s registered", instanceId);
    }
}
