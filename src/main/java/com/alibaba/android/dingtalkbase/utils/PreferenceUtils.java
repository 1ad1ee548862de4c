/*
 * Wraps one private preferences file named "PreferenceUtils" behind typed get and set helpers; the
 * file is opened lazily, and only in the main process. Every helper first calls
 * getSharedPreferences, which swaps in the application context for the one passed in, so the
 * context argument matters only when AppGlobals has none. The user variants build their key from
 * the signed-in open id and the caller's key, giving each account its own entries within the same
 * file. Writes go through Editor.apply, so they land in memory at once and reach disk in the
 * background.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.alibaba.android.dingtalkbase.ddutils.ProcessUtils;
import com.alibaba.android.dingtalkbase.preference.SharedPreferencesWrapper;
import com.alibaba.wukong.auth.AuthService;

import java.util.Set;

import unnamed.AppGlobals;
import unnamed.StringUtils3;

public class PreferenceUtils {
    private static final String TAG = "PreferenceUtils";
    /**
     * Evaluated once when the class loads, so AppGlobals must already hold the application by
     * then, and the answer is fixed for the life of the process.
     */
    private static boolean sIsMainProcess = ProcessUtils.isMainProcess(AppGlobals.getInstance().application);
    /**
     * Volatile so the double-checked creation below hands a fully built wrapper to other threads.
     */
    private static volatile SharedPreferences sMainSharedPreferencesProxy;

    public PreferenceUtils() {
    }

    /**
     * Returns the shared wrapper in the main process and null elsewhere; the caller's context is
     * used only when AppGlobals has no application.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        if (AppGlobals.getInstance().application != null) {
            context = AppGlobals.getInstance().application;
        }

        // Only the main process gets preferences; other processes receive null
        SharedPreferences retValue = null;
        if (sIsMainProcess) {
            if (sMainSharedPreferencesProxy == null) {
                // The second null check inside the lock keeps two racing threads from each
                // building a wrapper.
                synchronized (PreferenceUtils.class) {
                    if (sMainSharedPreferencesProxy == null) {
                        // By this point context is normally the application, so the wrapper does
                        // not hold on to an activity.
                        sMainSharedPreferencesProxy = new SharedPreferencesWrapper(context.getSharedPreferences("PreferenceUtils", Context.MODE_PRIVATE));
                    }
                }
            }

            retValue = sMainSharedPreferencesProxy;
        }

        return retValue;
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        // Outside the main process sp is null, so this helper and every other helper here throws
        // NullPointerException there.
        Editor editor = sp.edit();
        editor.putString(key, value);
        // apply updates the in-memory values at once and writes to disk asynchronously, so a read
        // right after this sees the new value.
        editor.apply();
    }

    public static String getString(Context context, String key) {
        // Missing keys read as an empty string, not null.
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(key, defaultValue);
    }

    public static void setInt(Context context, String key, int value) {
        SharedPreferences sp = getSharedPreferences(context);
        Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(Context context, String key) {
        // Boxes the zero default to reach the Integer overload below.
        return getInt(context, key, Integer.valueOf(0));
    }

    public static void setLong(Context context, String key, long value) {
        SharedPreferences sp = getSharedPreferences(context);
        Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0L);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getLong(key, defaultValue);
    }

    public static int getInt(Context context, String key, Integer defaultValue) {
        SharedPreferences sp = getSharedPreferences(context);
        // Because of unboxing, a null defaultValue throws NullPointerException even when the key
        // exists.
        return sp.getInt(key, defaultValue.intValue());
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = getSharedPreferences(context);
        Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void setFloat(Context context, String key, float value) {
        SharedPreferences sp = getSharedPreferences(context);
        Editor editor = sp.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static float getFloat(Context context, String key) {
        return getFloat(context, key, 0.0F);
    }

    public static float getFloat(Context context, String key, float value) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getFloat(key, value);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(key, value);
    }

    public static void removeData(Context context, String userRemoveKey) {
        SharedPreferences sp = getSharedPreferences(context);
        // Removes one raw key; user-scoped keys must be passed already combined with the open id,
        // as removeUserData does.
        sp.edit().remove(userRemoveKey).apply();
    }

    public static void removeData(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        // Clears the whole file, including the entries of every account stored under user keys.
        sp.edit().clear().apply();
    }

    public static void removeUserData(String userRemoveKey) {
        // The key is StringUtils3.concat of the open id as text and the given key, the same form
        // every user helper uses, so a value set with setUserString can be removed here.
        removeData(AppGlobals.getInstance().application, StringUtils3.concat(String.valueOf(AuthService.getInstance().getOpenId()), userRemoveKey));
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.contains(key);
    }

    public static boolean userContains(Context context, String key) {
        // Unlike the other user helpers this one takes the caller's context, though
        // getSharedPreferences still swaps in the application when present.
        return contains(context, StringUtils3.concat(String.valueOf(AuthService.getInstance().getOpenId()), key));
    }

    public static boolean getUserBoolean(String key) {
        // Defaults to true when the key is missing, unlike getBoolean, which defaults to false.
        return getBoolean(AppGlobals.getInstance().application, StringUtils3.concat(String.valueOf(AuthService.getInstance().getOpenId()), key), true);
    }

    public static boolean getUserBoolean(String key, boolean defaultValue) {
        return getBoolean(AppGlobals.getInstance().application, StringUtils3.concat(String.valueOf(AuthService.getInstance().getOpenId()), key), defaultValue);
    }

    public static void setUserBoolean(String key, boolean value) {
        setBoolean(AppGlobals.getInstance().application, StringUtils3.concat(String.valueOf(AuthService.getInstance().getOpenId()), key), value);
    }

    public static int getUserInt(String key, int defaultValue) {
        return getInt(AppGlobals.getInstance().application, StringUtils3.concat(String.valueOf(AuthService.getInstance().getOpenId()), key), Integer.valueOf(defaultValue));
    }

    public static void setUserInt(String key, int value) {
        setInt(AppGlobals.getInstance().application, StringUtils3.concat(String.valueOf(AuthService.getInstance().getOpenId()), key), value);
    }

    public static String getUserString(String key) {
        return getString(AppGlobals.getInstance().application, StringUtils3.concat(String.valueOf(AuthService.getInstance().getOpenId()), key));
    }

    public static String getUserString(String key, String defaultValue) {
        return getString(AppGlobals.getInstance().application, StringUtils3.concat(String.valueOf(AuthService.getInstance().getOpenId()), key), defaultValue);
    }

    public static void setUserString(String key, String value) {
        // Stores under the current account's key; once another account is signed in, getUserString
        // no longer sees this value.
        setString(AppGlobals.getInstance().application, StringUtils3.concat(String.valueOf(AuthService.getInstance().getOpenId()), key), value);
    }

    public static long getUserLong(String key) {
        // With no default given, a missing key reads as 0 through getLong.
        return getLong(AppGlobals.getInstance().application, StringUtils3.concat(String.valueOf(AuthService.getInstance().getOpenId()), key));
    }

    public static long getUserLong(String key, long defaultValue) {
        return getLong(AppGlobals.getInstance().application, StringUtils3.concat(String.valueOf(AuthService.getInstance().getOpenId()), key), defaultValue);
    }

    public static void setUserLong(String key, long value) {
        setLong(AppGlobals.getInstance().application, StringUtils3.concat(String.valueOf(AuthService.getInstance().getOpenId()), key), value);
    }

    public static float getUserFloat(String key) {
        return getFloat(AppGlobals.getInstance().application, StringUtils3.concat(String.valueOf(AuthService.getInstance().getOpenId()), key));
    }

    public static float getUserFloat(String key, float defaultValue) {
        return getFloat(AppGlobals.getInstance().application, StringUtils3.concat(String.valueOf(AuthService.getInstance().getOpenId()), key), defaultValue);
    }

    public static void setUserFloat(String key, float value) {
        setFloat(AppGlobals.getInstance().application, StringUtils3.concat(String.valueOf(AuthService.getInstance().getOpenId()), key), value);
    }

    public static void setStringSet(Context context, String key, Set<String> stringSet) {
        SharedPreferences sp = getSharedPreferences(context);
        Editor editor = sp.edit();
        editor.putStringSet(key, stringSet);
        editor.apply();
    }

    public static void setUserStringSet(String key, Set<String> stringSet) {
        setStringSet(AppGlobals.getInstance().application, StringUtils3.concat(String.valueOf(AuthService.getInstance().getOpenId()), key), stringSet);
    }

    public static Set<String> getStringSet(Context context, String key, Set<String> defValues) {
        SharedPreferences sp = getSharedPreferences(context);
        // The returned set may be the preferences' own instance, so callers must copy it before
        // changing it.
        return sp.getStringSet(key, defValues);
    }

    public static Set<String> getUserStringSet(String key, Set<String> defValues) {
        // Returns defValues when the current account has no entry under this key.
        return getStringSet(AppGlobals.getInstance().application, StringUtils3.concat(String.valueOf(AuthService.getInstance().getOpenId()), key), defValues);
    }
}
