/*
 * Singleton wrapper over the default SharedPreferences of a Context that callers assign to the
 * public context field. Preferences are loaded lazily and cached. While context is null,
 * getPreferences returns null, putInt does nothing and getBoolean returns false.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class SharedPrefsManager {

    private static SharedPrefsManager instance;
    /**
     * Must be assigned before any read or write; setting it back to null drops the cached
     * preferences on the next access.
     */
    public Context context;
    private SharedPreferences preferences = null;

    private SharedPrefsManager() {
    }

    public static synchronized SharedPrefsManager getInstance() {
        if (instance == null) {
            instance = new SharedPrefsManager();
        }
        return instance;
    }

    public final SharedPreferences getPreferences() {
        if (this.context == null) {
            // Dropping the cached instance means a later context gets its own default preferences
            // instead of the old ones.
            this.preferences = null;
        } else if (this.preferences != null) {
            return this.preferences;
        } else {
            this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
            return this.preferences;
        }
        return null;
    }

    public final void putInt(String key, int value) {
        if (getPreferences() != null) {
            final SharedPreferences.Editor editor = getPreferences().edit();
            editor.putInt(key, value);
            // apply writes in the background and reports no failure to the caller.
            editor.apply();
        }
    }

    public final boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sharedPreferences = getPreferences();
        if (sharedPreferences == null) {
            // This returns false, not defValue, when no context is set, so a caller passing true
            // as the default still gets false.
            return false;
        }
        return sharedPreferences.getBoolean(key, defValue);
    }
}
