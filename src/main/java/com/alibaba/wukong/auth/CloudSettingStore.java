/*
 * Stores cloud settings per logged-in user in a SharedPreferences file named from the open id and
 * domain. Each setting is kept as a JSON string under its module name joined with its key, and the
 * overall setting version is kept under a fixed key. Every read and write goes through getPrefs,
 * which opens the file lazily from AuthService login state, while openPrefs switches the file
 * directly. When no file can be opened, writes return false or are skipped, and loads return an
 * empty or null result, or 0 for the version.
 */
package com.alibaba.wukong.auth;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.wukong.settings.CloudSetting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceUtils;

public class CloudSettingStore {


    /**
     * Cached file for the current user; null until initPrefs or openPrefs succeeds, and set back
     * to null when they cannot resolve a user.
     */
    private SharedPreferences prefs;

    /**
     * Returns false without writing when there is no file or the module or key is empty.
     */
    private boolean saveValue(String moduleName, String key, String value) {

        SharedPreferences prefs = getPrefs();

        if (prefs != null
                && !TextUtils.isEmpty(moduleName)
                && !TextUtils.isEmpty(key)) {

            SharedPreferences.Editor editor = prefs.edit();

            String prefKey = buildKey(moduleName, key);

            editor.putString(prefKey, value);

            apply(editor);

            return true;

        } else {
            return false;
        }
    }

    /**
     * Returns the empty string, not null, when there is no file, a name part is empty or nothing
     * is stored.
     */
    private String loadValue(String moduleName, String key) {

        SharedPreferences prefs = getPrefs();

        String value = "";
        if (prefs != null
                && !TextUtils.isEmpty(moduleName)
                && !TextUtils.isEmpty(key)) {

            String prefKey = buildKey(moduleName, key);

            value = prefs.getString(prefKey, "");
        }

        return value;
    }

    /**
     * Joins the two parts with no separator; for example, module "im" and key "lang" give
     * "imlang".
     */
    public static String buildKey(String module, String key) {
        return module + key;
    }

    /**
     * Returns true as soon as JSON is produced, even if saveValue then declines to write because
     * there is no file or a name is empty.
     */
    public boolean saveSetting(CloudSetting settingItem) {

        boolean result = false;

        String json = toJson(settingItem);
        if (!TextUtils.isEmpty(json)) {
            saveValue(settingItem.getModuleName(), settingItem.getKey(), json);
            result = true;
        }

        return result;
    }


    /**
     * Items that fail to serialize are skipped, and any non-empty list returns true no matter how
     * many entries were written.
     */
    public boolean bulkMerge(ArrayList<CloudSetting> list) {
        boolean result = false;
        if (list != null && !list.isEmpty()) {

            String json;
            for (CloudSetting item : list) {

                json = toJson(item);
                if (!TextUtils.isEmpty(json)) {
                    saveValue(item.getModuleName(), item.getKey(), json);
                }

            }

            result = true;
        }


        return result;
    }

    /**
     * Returns null for a null setting or a JSON error; the effect scope is stored as its numeric
     * value so parseSetting can map it back.
     */
    private String toJson(CloudSetting setting) {
        String result = null;

        if (setting != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("module", setting.getModuleName());
                json.put("key", setting.getKey());
                json.put("value", setting.getValue());
                json.put("effectScope", setting.getEffectScope().toValue());

                result = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public CloudSetting loadSetting(String moduleName, String key) {

        String value = loadValue(moduleName, key);

        return parseSetting(value);
    }

    /**
     * Module and key are required: getString throws when either is missing, and the catch turns
     * that into null. A missing value becomes an empty string, and a missing scope becomes 0
     * before fromValue maps it.
     */
    private CloudSettingItem parseSetting(String value) {

        if (TextUtils.isEmpty(value)) {
            return null;
        } else {
            try {
                JSONObject json = new JSONObject(value);

                CloudSettingItem setting = new CloudSettingItem();
                setting.mModuleName = json.getString("module");
                setting.mKey = json.getString("key");
                setting.mValue = json.optString("value");
                setting.effectScope = CloudSetting.EffectScopeType.fromValue(json.optInt("effectScope"));

                return setting;

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Pairs modules[i] with keys[i]. Returns null when either array is null, the lengths differ or
     * no file opens. Empty names and entries that are absent or fail to parse are skipped, so the
     * list can be shorter than the input.
     */
    public List<CloudSetting> loadSettings(String[] modules, String[] keys) {
        List<CloudSetting> list = null;
        if (modules != null
                && keys != null
                && modules.length == keys.length) {

            SharedPreferences prefs = getPrefs();

            if (prefs == null) {
                return list;
            }

            list = new ArrayList<>();

            String prefKey;
            String value;
            CloudSettingItem item;
            for (int i = 0; i < modules.length; ++i) {
                if (!TextUtils.isEmpty(modules[i]) && !TextUtils.isEmpty(keys[i])) {
                    prefKey = buildKey(modules[i], keys[i]);

                    value = prefs.getString(prefKey, null);
                    item = parseSetting(value);
                    if (item != null) {
                        list.add(item);
                    }
                }
            }
        }

        return list;
    }


    /**
     * The version lives in the same per-user file as the settings, so switching users also
     * switches versions.
     */
    public boolean saveVersion(long version) {

        SharedPreferences prefs = getPrefs();

        if (prefs == null) {
            return false;
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("wk_im_cloud_ver", version);

            apply(editor);

            return true;
        }
    }

    /**
     * 0 means no stored version, which includes the case where nobody is logged in.
     */
    public long getVersion() {

        SharedPreferences prefs = getPrefs();

        if (prefs != null) {

            return prefs.getLong("wk_im_cloud_ver", 0);
        } else {
            return 0;
        }
    }

    /**
     * While the field is null, each call retries initPrefs, so a login that happens after an early
     * miss is picked up later.
     */
    private SharedPreferences getPrefs() {

        return (prefs != null) ? prefs : initPrefs();
    }


    @TargetApi(9)
    public void apply(SharedPreferences.Editor editor) {
        if (DeviceUtils.isApiLevelAtLeast(Build.VERSION_CODES.GINGERBREAD)) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * Needs a logged-in user with a non-zero open id, otherwise the cached file is cleared; for
     * example, open id 7 and domain d give the file wk_im_cloud_7@d.
     */
    private synchronized SharedPreferences initPrefs() {
        if (AuthService.getInstance().isLogin()) {
            long openId = AuthService.getInstance().getOpenId();
            if (openId != 0) {
                String defName = "wk_im_cloud_" + openId
                        + "@" + AuthService.getInstance().getDomain();
                prefs = AuthService.getInstance().mContext.
                        getSharedPreferences(defName, Context.MODE_PRIVATE);
            } else {
                prefs = null;
            }
        } else {
            prefs = null;
        }

        return prefs;
    }

    /**
     * Replaces the cached file whatever the login state; a zero open id or empty domain clears it,
     * and later getPrefs calls then fall back to initPrefs.
     */
    public synchronized SharedPreferences openPrefs(long openId, String domain) {

        if (openId != 0 && !TextUtils.isEmpty(domain)) {
            String defName = "wk_im_cloud_" + openId
                    + "@" + domain;
            prefs = AuthService.getInstance().mContext.
                    getSharedPreferences(defName, Context.MODE_PRIVATE);
        } else {
            prefs = null;
        }

        return prefs;
    }
}
