/*
 * Process-wide singleton that merges cloud settings into a persistent store and keeps a static
 * in-memory cache consistent by clearing it whenever the store's contents may change. Listeners
 * are notified only after the store reports a successful merge. Switching account clears the cache
 * before opening the preferences for the new account id and environment.
 */
package unnamed;

import com.alibaba.wukong.auth.CloudSettingDispatcher;
import com.alibaba.wukong.auth.CloudSettingService2;
import com.alibaba.wukong.auth.CloudSettingStore;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class CloudSettingsManager implements CloudSettingService {

    /**
     * Shared static cache that is cleared on a successful merge and on an account switch; nothing
     * here fills it.
     */
    public static final ConcurrentHashMap<String, CloudSetting> settingsCache = new ConcurrentHashMap<String, CloudSetting>();
    private static CloudSettingsManager instance;

    private CloudSettingService2 settingService = null;
    public CloudSettingStore settingStore = null;

    private CloudSettingsManager() {
        this.settingService = new CloudSettingService2();
        this.settingStore = new CloudSettingStore();
    }

    public static synchronized CloudSettingsManager getInstance() {
        if (instance == null) {
            instance = new CloudSettingsManager();
        }
        return instance;
    }

    public final boolean mergeSettings(final ArrayList<CloudSetting> settings) {
        // An empty list returns false without touching the store; a null list throws.
        if (settings.isEmpty()) {
            return false;
        }
        final boolean ok = this.settingStore.bulkMerge(settings);
        if (ok) {
            // The cache is cleared before listeners are told, so any read they trigger cannot find
            // entries from before the merge.
            settingsCache.clear();
            CloudSettingDispatcher.notifyListeners(settings);
        }
        return ok;
    }

    public final void switchAccount(long openId, String newEnv) {
        // Cleared first so entries from the previous account are not served alongside the new
        // account's preferences.
        settingsCache.clear();
        this.settingStore.openPrefs(openId, newEnv);
    }
}
