/*
 * Wraps another SharedPreferences so that a typed read which throws does not reach the caller in
 * release mode; a stored value of another type is one such case. Each typed getter delegates to
 * the wrapped instance and hands any Throwable to throwError with the key and wanted type. After
 * that it returns the caller's default. getAll, contains, edit and the listener methods pass
 * straight through.
 */
package com.alibaba.android.dingtalkbase.preference;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.doraemon.Doraemon;

import java.util.Map;
import java.util.Set;

import unnamed.DtLog;
import unnamed.StringUtils3;

public class SharedPreferencesWrapper implements SharedPreferences {
    /**
     * Delegate for every call, set once in the constructor.
     */
    @NonNull
    private SharedPreferences mImpl;

    public SharedPreferencesWrapper(@NonNull SharedPreferences impl) {
        mImpl = impl;
    }

    /**
     * Outside release mode it throws a RuntimeException whose message holds the key, the wanted
     * class's simple name and the cause's message, so mismatches surface during development. In
     * release it only logs that text and returns, so the getter falls back to its default.
     */
    private void throwError(String key, Class<?> valClass, Throwable t) {
        int mode = Doraemon.getRunningMode();
        final String err = StringUtils3.concat("SharedPreferences key=", key, ", want result class=", valClass.getSimpleName(), ", error=", t.getLocalizedMessage());
        if (mode != Doraemon.MODE_RELEASE) {
            throw new RuntimeException(err);
        } else {
            DtLog.logMessage(err);
        }
    }

    @Override
    public Map<String, ?> getAll() {
        return mImpl.getAll();
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        try {
            return mImpl.getString(key, defValue);
        } catch (Throwable t) {
            throwError(key, String.class, t);
        }

        // Reached only when the delegate threw and throwError returned, which happens in release
        // mode.
        return defValue;
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        try {
            return mImpl.getStringSet(key, defValues);
        } catch (Throwable t) {
            throwError(key, Set.class, t);
        }

        return defValues;
    }

    @Override
    public int getInt(String key, int defValue) {
        try {
            return mImpl.getInt(key, defValue);
        } catch (Throwable t) {
            // Primitive getters report the boxed class, so an int read shows as Integer in the
            // message.
            throwError(key, Integer.class, t);
        }

        return defValue;
    }

    @Override
    public long getLong(String key, long defValue) {
        try {
            return mImpl.getLong(key, defValue);
        } catch (Throwable t) {
            throwError(key, Long.class, t);
        }

        return defValue;
    }

    @Override
    public float getFloat(String key, float defValue) {
        try {
            return mImpl.getFloat(key, defValue);
        } catch (Throwable t) {
            throwError(key, Float.class, t);
        }

        return defValue;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        try {
            return mImpl.getBoolean(key, defValue);
        } catch (Throwable t) {
            throwError(key, Boolean.class, t);
        }

        return defValue;
    }

    @Override
    public boolean contains(String key) {
        return mImpl.contains(key);
    }

    @Override
    public Editor edit() {
        // The Editor comes straight from the wrapped instance, so writes get none of this
        // wrapper's error handling.
        return mImpl.edit();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        mImpl.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        mImpl.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
